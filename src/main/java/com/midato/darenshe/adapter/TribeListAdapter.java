/*
 * Shows tribes in a RecyclerView, one row each with logo, name, post and member counts, and a join
 * button. onBindViewHolder hands the tribe at a position to the holder's setData, which fills the
 * views and sets two click listeners. The row opens TribeActivity with the tribe as an extra. The
 * button first checks login, then asks ApiManager to quit or join according to the tribe's joined
 * flag. The callbacks write the new flag into the same Tribe object the list holds, and they
 * redraw the button only if the holder still shows that tribe.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.TribeActivity;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.Tribe;
import com.midato.darenshe.bean.TribeUser;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TribeListAdapter extends RecyclerView.Adapter<TribeListAdapter.TribeItemHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference, so the adapter
     * reads whatever the caller later puts in it.
     */
    private List<Tribe> tribeList = new ArrayList<Tribe>();
    private Context context;

    public TribeListAdapter(Context context, List<Tribe> tribeList) {
        this.context = context;
        this.tribeList = tribeList;
    }

    @Override
    public TribeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the returned view to the list itself.
        View view = LayoutInflater.from(context).inflate(R.layout.tribe_list_item, null);
        return new TribeItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(TribeItemHolder holder, int position) {
        // position lies between 0 and getItemCount() - 1, so it indexes the shared list directly.
        holder.setData(tribeList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, and an empty list shows no rows.
        return tribeList.size();
    }

    /**
     * As a static class the holder cannot reach the adapter's fields, so it keeps its own Context
     * for images, intents and API calls.
     */
    public static class TribeItemHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView titleTv;
        private TextView infoTv;
        private ImageView icon;
        private Button careBtn;
        private Context context;
        // The tribe shown now; an answer for a tribe this row no longer shows leaves the button.
        private Tribe boundTribe;

        public TribeItemHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.icon);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            careBtn = (Button) itemView.findViewById(R.id.careBtn);
            infoTv = (TextView) itemView.findViewById(R.id.infoTv);
        }

        /**
         * Runs on every bind, including when a recycled holder gets a new tribe, so it resets each
         * view and replaces both listeners; the final tribe parameter is what those listeners and
         * callbacks capture.
         */
        public void setData(final Tribe tribe) {
            // Set first, so callbacks started under an earlier binding can tell that the row has
            // moved on.
            boundTribe = tribe;
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(tribe.getLogo(), icon);
            titleTv.setText(tribe.getName());
            // For example, blogCount 12 and memberCount 3 produce "12个帖子   3个成员", with three
            // spaces between the two counts.
            infoTv.setText(tribe.getBlogCount() + "个帖子" + "   " + tribe.getMemberCount() + "个成员");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TribeActivity.class);
                    // putExtra puts the whole Tribe into the intent, so Tribe has to be
                    // Serializable or Parcelable for this call to compile.
                    intent.putExtra("tribe", tribe);
                    context.startActivity(intent);
                }
            });
            // Joined tribes show "已加入" in grey (#999999), the rest show "加入" in near-black
            // (#202020); the callbacks below reuse the same two looks.
            if (tribe.getIsJoined()) {
                careBtn.setText("已加入");
                careBtn.setTextColor(Color.parseColor("#999999"));
            } else {
                careBtn.setText("加入");
                careBtn.setTextColor(Color.parseColor("#202020"));
            }
            careBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the check returns false no request is sent and the button stays
                    // clickable.
                    if (UserService.getInstance(context).checkAndToLogin()) {
                        // Blocks repeat taps while a request is running; onError or onNext turns it
                        // back on.
                        careBtn.setClickable(false);
                        // The flag at tap time picks the call, so a joined tribe is quit and an
                        // unjoined one is joined.
                        if (tribe.getIsJoined()) {
                            ApiManager.getInstance(context).quitTribe(tribe.getId(), new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    careBtn.setClickable(true);
                                    // The flag is left as it was, so the button keeps its old
                                    // label and a new tap retries the same call.
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(String jsonString) {
                                    // Unlocked before the binding check, so the button is enabled
                                    // again even when it now shows another tribe.
                                    careBtn.setClickable(true);
                                    // Written to the list's Tribe object even when the row has
                                    // moved on, so a later bind of this tribe shows the new state.
                                    tribe.setIsJoined(false);
                                    if (boundTribe != tribe) {
                                        return;
                                    }
                                    // The flag was just set to false, so this takes the else
                                    // branch and shows "加入".
                                    if (tribe.getIsJoined()) {
                                        careBtn.setText("已加入");
                                        careBtn.setTextColor(Color.parseColor("#999999"));
                                    } else {
                                        careBtn.setText("加入");
                                        careBtn.setTextColor(Color.parseColor("#202020"));
                                    }
                                }
                            });
                        } else {
                            ApiManager.getInstance(context).joinTribe(tribe.getId(), new Subscriber<TribeUser>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    careBtn.setClickable(true);
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(TribeUser tribeUser) {
                                    careBtn.setClickable(true);
                                    tribe.setIsJoined(true);
                                    if (boundTribe != tribe) {
                                        return;
                                    }
                                    // The flag was just set to true, so this shows the grey "已加入".
                                    if (tribe.getIsJoined()) {
                                        careBtn.setText("已加入");
                                        careBtn.setTextColor(Color.parseColor("#999999"));
                                    } else {
                                        careBtn.setText("加入");
                                        careBtn.setTextColor(Color.parseColor("#202020"));
                                    }
                                }
                            });
                        }
                    }

                }
            });
        }

    }
}
