/*
 * Uses the same tribe rows and join button as the plain tribe list, but a row tap is used to pick
 * a tribe. The listener given to the constructor is passed into each holder on every bind. A tap
 * on an unjoined tribe opens a CommonDialog asking the user to join first, and a tap on a joined
 * tribe calls onTribeSelected. Joining through the row's button sets the flag on the shared Tribe,
 * so the same row can be picked right after without a rebind. The join and quit requests, button
 * lock and binding check work as in the plain tribe list.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.Tribe;
import com.midato.darenshe.bean.TribeUser;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.view.CommonDialog;
import com.midato.darenshe.view.TribeSelectListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TribeSelectListAdapter extends RecyclerView.Adapter<TribeSelectListAdapter.TribeItemHolder> {

    /**
     * Replaced in the constructor by the caller's list, which the adapter then reads directly.
     */
    private List<Tribe> tribeList = new ArrayList<Tribe>();
    private Context context;
    /**
     * May be null; the row tap checks before calling it.
     */
    private TribeSelectListView.OnTribeSelectedListener listener;

    public TribeSelectListAdapter(Context context, List<Tribe> tribeList,TribeSelectListView.OnTribeSelectedListener listener) {
        this.context = context;
        this.tribeList = tribeList;
        this.listener = listener;
    }

    @Override
    public TribeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the row when it places it.
        View view = LayoutInflater.from(context).inflate(R.layout.tribe_list_item, null);
        return new TribeItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(TribeItemHolder holder, int position) {
        // The same listener goes to every row, so one callback handles picks from the whole list.
        holder.setData(tribeList.get(position),listener);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Rows follow the list's size; an empty list shows nothing to pick.
        return tribeList.size();
    }

    /**
     * Static, so it holds its own Context and gets the listener through setData instead of from
     * the adapter.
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
         * Called on each bind, so both click listeners and the button look are replaced for the
         * tribe now shown.
         */
        public void setData(final Tribe tribe,final TribeSelectListView.OnTribeSelectedListener listener) {
            // Recorded first, so responses to requests sent under an earlier binding can be told
            // apart.
            boundTribe = tribe;
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(tribe.getLogo(), icon);
            titleTv.setText(tribe.getName());
            // For example, 40 posts and 7 members read "40个帖子   7个成员".
            infoTv.setText(tribe.getBlogCount() + "个帖子" + "   " + tribe.getMemberCount() + "个成员");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the flag at tap time, so a tribe joined a moment ago with this row's
                    // button passes straight through.
                    if (!tribe.getIsJoined()){//没有加入
                        // The alert asks the user to join first, and the return keeps the listener
                        // from hearing about an unjoined tribe.
                        new CommonDialog(context,"请先加入该部落").alert() ;
                        return ;
                    }
                    // With a null listener, taps on joined tribes do nothing.
                    if(listener != null)
                        listener.onTribeSelected(tribe);
                }
            });
            // Grey "已加入" marks a joined tribe and dark "加入" an unjoined one.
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
                    // If the login check fails, nothing is sent and the button is left enabled.
                    if (UserService.getInstance(context).checkAndToLogin()) {
                        // Blocks repeat taps while a request is running; onError or onNext turns it
                        // back on.
                        careBtn.setClickable(false);
                        // The current flag decides the request, quit for a joined tribe and join
                        // for the rest.
                        if (tribe.getIsJoined()) {
                            ApiManager.getInstance(context).quitTribe(tribe.getId(), new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    careBtn.setClickable(true);
                                    // The tribe keeps its old flag on failure, so the label stays
                                    // as it was.
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(String jsonString) {
                                    // Re-enabled before the binding check, so the button unlocks
                                    // even if the row now shows a different tribe.
                                    careBtn.setClickable(true);
                                    // The list's Tribe is updated whatever the row shows now, so
                                    // the row selection check sees it at once.
                                    tribe.setIsJoined(false);
                                    if (boundTribe != tribe) {
                                        return;
                                    }
                                    // Just set to false, so the else branch runs and the label
                                    // becomes "加入".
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
                                    // Once this is true, a row tap on this tribe reaches the
                                    // listener instead of opening the dialog.
                                    tribe.setIsJoined(true);
                                    if (boundTribe != tribe) {
                                        return;
                                    }
                                    // Just set to true, so the grey "已加入" is shown.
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
