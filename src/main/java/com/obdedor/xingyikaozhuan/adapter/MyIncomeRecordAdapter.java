/*
 * Renders the income entries held in the static MainActivity.incomeList, one row per entry plus a
 * trailing row with the overall total. Every row is the same empty LinearLayout, and
 * onBindViewHolder fills it with an entry layout, the total layout or a no-data layout. A recycled
 * holder's old child is always removed first, so each row holds one child. getItemCount recomputes
 * the total field from the shared list and onBindViewHolder reads it, so a bind uses the count
 * from the latest getItemCount call.
 */
package com.obdedor.xingyikaozhuan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obdedor.xingyikaozhuan.MainActivity;
import com.obdedor.xingyikaozhuan.R;

public class MyIncomeRecordAdapter extends RecyclerView.Adapter<MyIncomeRecordAdapter.ViewHolder>{
    /**
     * Number of income entries, written only by getItemCount; the row whose position equals this
     * value is the total row.
     */
    int total;
    public MyIncomeRecordAdapter(){
    }
    @NonNull
    @Override
    public MyIncomeRecordAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because what a row shows is decided at bind time, not at creation.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_linearlayout, parent, false);
        return new MyIncomeRecordAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyIncomeRecordAdapter.ViewHolder holder, int position) {
        // A total of 0 means an empty list, which binds the no-data view.
        if(total != 0){
            // Positions 0 to total-1 index straight into the entry list; e.g. with 3 entries there
            // are 4 rows, rows 0 to 2 are entries and row 3 is the total.
            if(total != position){
                // A fresh holder has no child and can be filled directly; the else branch handles
                // a recycled holder by clearing it first and then inflating the same content.
                if(holder.linearLayout.getChildCount() == 0){
                    View child = LayoutInflater.from(holder.linearLayout.getContext()).inflate(R.layout.activity_my_income_record_content, holder.linearLayout, false);
                    TextView content = child.findViewById(R.id.textView47);
                    TextView time = child.findViewById(R.id.textView49);
                    TextView nickname = child.findViewById(R.id.textView50);
                    TextView teacher = child.findViewById(R.id.textView51);
                    TextView amout = child.findViewById(R.id.textView52);
                    TextView amout1 = child.findViewById(R.id.textView54);
                    ImageView icon = child.findViewById(R.id.imageView25);
                    // Each field is read from the shared list at this position and shown behind a
                    // label prefix; unlike the cash record adapter, the time string is displayed
                    // unchanged.
                    content.setText(MainActivity.incomeList.getData().getList().get(position).getTitle());
                    time.setText("时间: "+MainActivity.incomeList.getData().getList().get(position).getTime());
                    nickname.setText("学校: "+MainActivity.incomeList.getData().getList().get(position).getNickname());
                    teacher.setText("学校老师: "+MainActivity.incomeList.getData().getList().get(position).getTeacher());
                    amout.setText(MainActivity.incomeList.getData().getList().get(position).getMoney_s());
                    amout1.setText(MainActivity.incomeList.getData().getList().get(position).getMoney());
                    // Glide shows mainreport0 while the avatar loads and also when the load fails.
                    Glide.with(icon.getContext())
                            .load(MainActivity.incomeList.getData().getList().get(position).getNick_img())
                            .placeholder(R.drawable.mainreport0)
                            .error(R.drawable.mainreport0)
                            .into(icon);
                    holder.linearLayout.addView(child);
                }else{
                    // Clearing stops the new entry from stacking under the view bound to this
                    // holder earlier.
                    holder.linearLayout.removeAllViews();
                    View child = LayoutInflater.from(holder.linearLayout.getContext()).inflate(R.layout.activity_my_income_record_content, holder.linearLayout, false);
                    TextView content = child.findViewById(R.id.textView47);
                    TextView time = child.findViewById(R.id.textView49);
                    TextView nickname = child.findViewById(R.id.textView50);
                    TextView teacher = child.findViewById(R.id.textView51);
                    TextView amout = child.findViewById(R.id.textView52);
                    TextView amout1 = child.findViewById(R.id.textView54);
                    ImageView icon = child.findViewById(R.id.imageView25);
                    content.setText(MainActivity.incomeList.getData().getList().get(position).getTitle());
                    time.setText("时间: "+MainActivity.incomeList.getData().getList().get(position).getTime());
                    nickname.setText("学校: "+MainActivity.incomeList.getData().getList().get(position).getNickname());
                    teacher.setText("学校老师: "+MainActivity.incomeList.getData().getList().get(position).getTeacher());
                    amout.setText(MainActivity.incomeList.getData().getList().get(position).getMoney_s());
                    amout1.setText(MainActivity.incomeList.getData().getList().get(position).getMoney());
                    Glide.with(icon.getContext())
                            .load(MainActivity.incomeList.getData().getList().get(position).getNick_img())
                            .placeholder(R.drawable.mainreport0)
                            .error(R.drawable.mainreport0)
                            .into(icon);
                    holder.linearLayout.addView(child);
                }
            }else{
                // The row after the last entry shows the total
                if(holder.linearLayout.getChildCount() == 0){
                    View child = LayoutInflater.from(holder.linearLayout.getContext()).inflate(R.layout.activity_my_income_record_content_total, holder.linearLayout, false);
                    TextView totalText = child.findViewById(R.id.textView55);
                    // The total comes from getZong on the list's data object, not from summing the
                    // entries.
                    totalText.setText("共计收益:  "+MainActivity.incomeList.getData().getZong()+"元");
                    holder.linearLayout.addView(child);
                }else{
                    holder.linearLayout.removeAllViews();
                    View child = LayoutInflater.from(holder.linearLayout.getContext()).inflate(R.layout.activity_my_income_record_content_total, holder.linearLayout, false);
                    TextView totalText = child.findViewById(R.id.textView55);
                    totalText.setText("共计收益:  "+MainActivity.incomeList.getData().getZong()+"元");
                    holder.linearLayout.addView(child);
                }
            }
        }else{
            // Reached when the list exists but is empty: getItemCount then returns 0+1, so row 0
            // binds here.
            holder.linearLayout.removeAllViews();
            View child = LayoutInflater.from(holder.linearLayout.getContext()).inflate(R.layout.activity_message_no_data, holder.linearLayout, false);
            TextView noDataText = child.findViewById(R.id.textView90);
            noDataText.setText("暂无数据");
            holder.linearLayout.addView(child);
        }
    }

    @Override
    public int getItemCount() {
        // A null at any step of the chain resets total and shows no rows at all, not even the
        // no-data row.
        if(MainActivity.incomeList == null || MainActivity.incomeList.getData() == null || MainActivity.incomeList.getData().getList() == null){
            total = 0;
            return 0;
        }else{
            total = MainActivity.incomeList.getData().getList().size();
        }
        // The extra row is the total row, or the no-data row when the list is empty.
        return total+1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every row layout provides a container with id linearlayout that receives the
            // inflated content.
            linearLayout = itemView.findViewById(R.id.linearlayout);
        }
    }
}
