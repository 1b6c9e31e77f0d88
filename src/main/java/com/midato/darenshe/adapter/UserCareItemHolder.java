/*
 * Fills one user_list_item row from a UserSociality, using the related user's detail for the
 * nickname and avatar and leaving the second text line blank. A tap on the inner layout opens
 * PersonalActivity for the related user.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.PersonalActivity;
import com.midato.darenshe.bean.UserSociality;
import com.midato.darenshe.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class UserCareItemHolder extends RecyclerView.ViewHolder {


    private Context context ;

    View layout ;
    ImageView icon;
    TextView nameTv;
    TextView timeTv;

    public UserCareItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context ;
        // The click listener is set on layout1, not on the whole item view.
        layout = itemView.findViewById(R.id.layout1);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        nameTv = (TextView) itemView.findViewById(R.id.nameTv);
        timeTv = (TextView) itemView.findViewById(R.id.timeTv);
    }

    /**
     * Runs on every bind, so each view is reset and the click listener replaced for the relation
     * now shown.
     */
    public void setData(final UserSociality sociality,int type) {

        // The relation carries no time, so only the name is shown.
        nameTv.setText(sociality.getRelationUserDetail().getNickname());
        // Cleared on each bind so a recycled row shows no text from the user it showed before.
        timeTv.setText("");

        List<String> list = new ArrayList<>() ;
        // Blanked first so a recycled row does not show the earlier avatar while ImageHelper loads
        // the new one.
        icon.setImageBitmap(null);
        ImageHelper.getInstance(context).disPlayUserHeader(sociality.getRelationUserDetail(),icon);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                // Uses the relation's user id, the other user in the relation, as the key
                // PersonalActivity reads.
                intent.putExtra("userId", sociality.getRelationUserId());
                context.startActivity(intent);
            }
        });
    }
}
