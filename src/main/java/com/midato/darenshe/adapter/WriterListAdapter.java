/*
 * Shows writers grouped by dynasty in one flat list, where the first writer of each group carries
 * a dynasty header. setWritersDtoList flattens every group's writers into writerList and records
 * in dynastyIndexList the flat index where each group starts. onBindViewHolder checks the row
 * position against those start indexes to decide whether the header shows. The item count is the
 * number of flattened writers, so nothing is shown until setWritersDtoList has been called.
 * Tapping a row opens CopybookForWriterActivity with that writer's id.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.CopybookForWriterActivity;
import com.midato.darenshe.bean.Writer;
import com.midato.darenshe.bean.WritersDto;

import java.util.ArrayList;
import java.util.List;

public class WriterListAdapter extends RecyclerView.Adapter<WriterListAdapter.WriterItemHolder> {

    private Context context;
    private List<WritersDto> writersDtoList;
    private List<Writer> writerList = new ArrayList<>();
    /**
     * Holds the flat start index of each group. For example, groups of 3, 2 and 4 writers give [0,
     * 3, 5] over 9 rows.
     */
    private List<Integer> dynastyIndexList = new ArrayList<>();

    public WriterListAdapter(Context context) {
        this.writersDtoList = new ArrayList<>();
        this.context = context;
    }

    public void setWritersDtoList(List<WritersDto> writersList) {
        this.writersDtoList = writersList;
        writerList.clear();
        dynastyIndexList.clear();
        for (WritersDto writersDto : writersList) {
            // The size is recorded before addAll, so it is the position of this group's first
            // writer. An empty group records the same index as the group after it and so gets no
            // header of its own.
            dynastyIndexList.add(writerList.size());
            writerList.addAll(writersDto.getWriters());
        }
    }

    @Override
    public WriterItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the row is inflated with a null parent, the root's layout_* attributes are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.writer_list_item, null);
        return new WriterItemHolder(view);
    }

    @Override
    public void onBindViewHolder(WriterItemHolder holder, int position) {
        boolean isFirst = false;
        for (Integer integer : dynastyIndexList) {
            // The Integer is unboxed to compare by value against position. The scan is linear over
            // the groups for every bind.
            if (integer == position) {
                isFirst = true;
                break;
            }
        }
        holder.setData(writerList.get(position), isFirst);

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return writerList.size();
    }

    class WriterItemHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        TextView dynastyTv;
        TextView infoTv;
        View layout;

        public WriterItemHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            dynastyTv = (TextView) itemView.findViewById(R.id.dynastyTv);
            infoTv = (TextView) itemView.findViewById(R.id.infoTv);
            layout = itemView.findViewById(R.id.layout);
        }

        public void setData(final Writer writer, boolean isFirst) {
            nameTv.setText(writer.getName());
            infoTv.setText(writer.getWorksCount() + "幅作品");
            if (isFirst) {
                dynastyTv.setVisibility(View.VISIBLE);
                // The header text comes from the writer in the row itself, so the shown dynasty is
                // that of the group's first writer.
                dynastyTv.setText(writer.getDynastyName());
            } else {
                // Hiding the header in the other case matters because holders are reused: a holder
                // that once showed a group header would otherwise keep it on a later row.
                dynastyTv.setVisibility(View.GONE);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CopybookForWriterActivity.class);
                    intent.putExtra("writerId", writer.getId());
                    context.startActivity(intent);

                }
            });

        }
    }

}
