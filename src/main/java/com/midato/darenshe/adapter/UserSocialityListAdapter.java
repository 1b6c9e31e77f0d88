/*
 * Lists the social relations (UserSociality) of the user whose id is given, each row with the
 * related user's avatar, nickname and description. A tap on the row opens PersonalActivity for the
 * related user. The status button appears only when the logged-in user's id equals userId, that
 * is, on the viewer's own list. Its label follows RelationStatus, and only CARE_ME rows get a
 * handler. That handler calls createUserCare, updates the relation's status on success and redraws
 * the list.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.PersonalActivity;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.RelationStatus;
import com.midato.darenshe.bean.User;
import com.midato.darenshe.bean.UserSociality;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserSocialityListAdapter extends RecyclerView.Adapter<UserSocialityListAdapter.UserSocialityItemHolder> {

    private List<UserSociality> socialityList = new ArrayList<UserSociality>();
    private Context context;
    /**
     * The constructor unboxes the Long argument into this long, so passing null throws
     * NullPointerException at construction.
     */
    private long userId;

    public UserSocialityListAdapter(Context context, List<UserSociality> socialityList, Long userId) {
        this.context = context;
        this.socialityList = socialityList;
        this.userId = userId;
    }

    @Override
    public UserSocialityItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.usersociality_list_item, null);
        return new UserSocialityItemHolder(view);
    }

    @Override
    public void onBindViewHolder(UserSocialityItemHolder holder, int position) {
        holder.setData(socialityList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return socialityList.size();
    }

    /**
     * Not static, so it reads the adapter's context and userId and can call notifyDataSetChanged
     * from its callback.
     */
    class UserSocialityItemHolder extends RecyclerView.ViewHolder {

        View layout;
        ImageView icon;
        TextView nameTv;
        TextView signTv;
        TextView statusBtn;

        public UserSocialityItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            signTv = (TextView) itemView.findViewById(R.id.signTv);
            statusBtn = (TextView) itemView.findViewById(R.id.statusBtn);
            layout = itemView.findViewById(R.id.layout);
        }

        /**
         * Runs on every bind, so visibility, label, background and listeners are all set again for
         * this relation.
         */
        public void setData(final UserSociality userSociality) {

            nameTv.setText(userSociality.getRelationUserDetail().getNickname());
            signTv.setText(userSociality.getRelationUserDetail().getDescription());
            List<String> list = new ArrayList<>();
            // Blanked first so a recycled row does not show an earlier avatar while the new one
            // loads.
            icon.setImageBitmap(null);
            ImageHelper.getInstance(context).disPlayUserHeader(userSociality.getRelationUserDetail(),icon);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalActivity.class);
                    intent.putExtra("userId", userSociality.getRelationUserId());
                    context.startActivity(intent);
                }
            });
            // Read on each bind, so a login or logout shows in a row the next time it is bound.
            User loginUser = UserService.getInstance(context).getCurrentLoginUser() ;
            // Cleared first so a row recycled from a CARE_ME relation does not keep a follow
            // handler after being bound to another status.
            statusBtn.setOnClickListener(null);
            // A null login user, or one whose id is not userId, takes the else branch and hides
            // the button.
            if(loginUser != null && loginUser.getId() == userId ){
                statusBtn.setVisibility(View.VISIBLE);
                // CARE_BOTH and CARE_HIM both use the sociality_cared background; only CARE_ME
                // uses sociality_care and gets a handler.
                if (userSociality.getRelationStatus() == RelationStatus.CARE_BOTH) {
                    statusBtn.setText("互相关注");
                    statusBtn.setBackgroundResource(R.drawable.sociality_cared);
                } else if (userSociality.getRelationStatus() == RelationStatus.CARE_HIM) {
                    statusBtn.setText("已关注");
                    statusBtn.setBackgroundResource(R.drawable.sociality_cared);
                } else if (userSociality.getRelationStatus() == RelationStatus.CARE_ME) {
                    statusBtn.setText("+关注");
                    statusBtn.setBackgroundResource(R.drawable.sociality_care);
                    statusBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Follows the related user by id; the result string is not read.
                            ApiManager.getInstance(context).createUserCare(userSociality.getRelationUserId(), new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(String s) {
                                    // The handler is only set on CARE_ME rows, so this usually
                                    // moves CARE_ME to CARE_BOTH; any other status at callback
                                    // time becomes CARE_HIM.
                                    if (userSociality.getRelationStatus() == RelationStatus.CARE_ME) {
                                        userSociality.setRelationStatus(RelationStatus.CARE_BOTH);
                                    } else {
                                        userSociality.setRelationStatus(RelationStatus.CARE_HIM);
                                    }
                                    // Redraws every row.
                                    notifyDataSetChanged();
                                }

                            });
                        }
                    });
                } else {
                    // Statuses other than the three above hide the button.
                    statusBtn.setVisibility(View.GONE);
                }
            }else{
                statusBtn.setVisibility(View.GONE);
            }
        }


    }

}
