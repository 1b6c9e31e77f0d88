/*
 * Binds one RecyclerView row that shows two products side by side. Each half shows an image, a
 * title, the final price, a struck-through reserve price and a monthly sales count. The adapter
 * calls setData with the left product and either the right product or null, and a null right
 * product hides the second half. Tapping a half goes through showProductDetail, which shows a
 * loading dialog for a fixed four seconds on a background thread while it opens the product's
 * detail page through the Alibaba trade SDK. The context is cast to Activity for both the dialog
 * and the SDK call, so an Activity must be passed in.
 */
package com.midato.darenshe.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.midato.darenshe.R;
import com.midato.darenshe.bean.Product;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class ProductItemHolder extends RecyclerView.ViewHolder {
    /**
     * Must be an Activity, because showProductDetail casts it to show and dismiss the dialog and
     * to open the trade page.
     */
    private Context context;
    ImageView icon1;
    TextView name1;
    View layout1;
    ImageView icon2;
    TextView name2;
    View layout2;
    TextView price1;
    TextView price2;
    TextView descTv1;
    TextView descTv2;
    TextView volumeTv1;
    TextView volumeTv2;
    TextView reservePriceTv1;
    TextView reservePriceTv2;

    public ProductItemHolder(View convertView, Context context) {
        super(convertView);
        this.context = context;
        icon1 = (ImageView) convertView.findViewById(R.id.icon1);
        name1 = (TextView) convertView.findViewById(R.id.nameTv1);
        layout1 = convertView.findViewById(R.id.layout1);


        icon2 = (ImageView) convertView.findViewById(R.id.icon2);
        name2 = (TextView) convertView.findViewById(R.id.nameTv2);
        layout2 = convertView.findViewById(R.id.layout2);

        price1 = (TextView) convertView.findViewById(R.id.priceTv1);
        price2 = (TextView) convertView.findViewById(R.id.priceTv2);
        descTv1= (TextView) convertView.findViewById(R.id.descTv1);
        descTv2= (TextView) convertView.findViewById(R.id.descTv2);
        volumeTv1 = (TextView) convertView.findViewById(R.id.volumeTv1);
        volumeTv2 = (TextView) convertView.findViewById(R.id.volumeTv2);
        reservePriceTv1 = (TextView) convertView.findViewById(R.id.reservePriceTv1);
        reservePriceTv2 = (TextView) convertView.findViewById(R.id.reservePriceTv2);
        // Setting these flags replaces any paint flags the view already had, leaving only
        // strike-through and anti-aliasing so the reserve price shows as crossed out.
        reservePriceTv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        reservePriceTv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public void setData(final Product data1,final Product data2) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height =  width / 2 - 30;

        // Both images get a height of half the screen width less 30 pixels, so a 1080-pixel-wide
        // display gives 510-pixel images. The layout params are changed in place and take effect
        // at the next layout pass.
        ViewGroup.LayoutParams layoutParams = icon2.getLayoutParams();
        layoutParams.height = width / 2 - 30;
        icon1.getLayoutParams().height = width / 2 - 30;
        // Clearing the image first stops a recycled row from showing the previous product's
        // picture while the new one loads.
        icon1.setImageBitmap(null);
        ImageHelper.getInstance(context).displayNetImage( data1.getImageUrl(),icon1);

        name1.setText(data1.getTitle());
        price1.setText("￥"+data1.getFinalPrice());
        reservePriceTv1.setText("￥"+data1.getReservePrice());
        // The reserve price is hidden when its formatted text matches the final price, for example
        // when both read "￥9.9". INVISIBLE keeps its space, so the row does not shift.
        if(reservePriceTv1.getText().toString().equals(price1.getText().toString())){
            reservePriceTv1.setVisibility(View.INVISIBLE);
        }else {
            reservePriceTv1.setVisibility(View.VISIBLE);
        }
        String volume = data1.getVolume()+"";
        // Counts above 10000 are shown in units of 万 (ten thousand) with one truncated decimal.
        // For example, 23456 gives 23456/10000 = 2 and 3456/1000 = 3, so "2.3万". A count of
        // exactly 10000 is shown as is.
        if (data1.getVolume()>10000){
            volume = data1.getVolume()/ 10000+"."+data1.getVolume()%10000/1000+"万";
        }
        volumeTv1.setText("月销"+volume+"笔");

        // A null second product occurs on the last row of an odd-length list. INVISIBLE hides that
        // half but keeps its space.
        if (data2!=null){
            layout2.setVisibility(View.VISIBLE);
            icon2.setImageBitmap(null);
            ImageHelper.getInstance(context).displayNetImage( data2.getImageUrl(),icon2);

            name2.setText(data2.getTitle());
            price2.setText("￥"+data2.getFinalPrice());
            reservePriceTv2.setText("￥"+data2.getReservePrice());
            if(reservePriceTv2.getText().toString().equals(price2.getText().toString())){
                reservePriceTv2.setVisibility(View.INVISIBLE);
            }else {
                reservePriceTv2.setVisibility(View.VISIBLE);
            }
            volume = data2.getVolume()+"";
            if (data2.getVolume()>10000){
                volume = data2.getVolume()/ 10000+"."+data2.getVolume()%10000/1000+"万";
            }
            volumeTv2.setText("月销"+volume+"笔");
        }else {
            layout2.setVisibility(View.INVISIBLE);
        }

        // Listeners are reassigned on every bind, so a recycled row opens the products it now
        // shows. The right half's listener may receive null, which showProductDetail ignores.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductDetail(data1);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductDetail(data2);
            }
        });
    }

    /**
     * Does nothing for a null product.
     */
    private void showProductDetail(Product data){
        if (data!=null){
            LoadingDialog.show(context);
            // The dialog closes four seconds after the tap whatever the trade page does. Dismissal
            // is posted to the UI thread because dialogs must be touched there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dissmiss((Activity)context);
                        }
                    });
                }
            }).start();
            Map<String, String> exParams = new HashMap<>();
            exParams.put("isv_code", "appisvcode");

// 设置page
            AlibcBasePage page = new AlibcDetailPage(data.getTaobaoId()+"");

// 配置show参数
            AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);

// 淘客参数
            AlibcTaokeParams taoKeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", null, null);

            // The outcome is only logged, and nothing in the row changes on success or failure.
            AlibcTrade.show((Activity) context, page, showParams, taoKeParams, exParams, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(TradeResult tradeResult) {
                    Log.e("peace","AlibcTrade.show onTradeSuccess "+tradeResult.toString());
                }

                @Override
                public void onFailure(int code, String msg) {
                    Log.e("peace","AlibcTrade.show onFailure "+code+" "+msg);
                }
            });
        }
    }
}
