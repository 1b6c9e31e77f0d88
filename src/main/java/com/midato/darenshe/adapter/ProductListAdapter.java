/*
 * Feeds a product list into a RecyclerView at two products per row and hands each row's pair to
 * ProductItemHolder. The adapter keeps the caller's list reference, so the row count follows that
 * list's current size.
 */
package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductItemHolder> {

    private Context context;
    private List<Product> productList = new ArrayList<>();

    public ProductListAdapter(Context context, List<Product> productList) {
        this.context = context;
        this.productList = productList;
    }

    @Override
    public ProductItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_list_item, null);
        return new ProductItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(ProductItemHolder holder, int position) {
        int count = productList.size();
        // Row n covers products 2n and 2n+1, and the second exists only when the size exceeds
        // 2n+1. For example, with 5 products, row 2 gets product 4 and null.
        if (count > position*2+1) {
            holder.setData(productList.get(position*2),productList.get(position*2+1));
        }else {
            holder.setData(productList.get(position*2),null);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        int count = productList.size();
        // Rounds up: 5 products make 3 rows, 4 make 2 rows, and an empty list makes 0.
        return count%2==0?count/2:count/2+1;
    }
}
