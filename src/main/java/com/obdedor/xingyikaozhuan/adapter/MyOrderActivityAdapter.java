/*
 * Lists the orders in the static MainActivity.orderList and gives each row status-dependent labels
 * and buttons. With no orders (orderList null, its data null or empty), getItemCount returns 1 and
 * that single row's container is emptied and given a no-data view. When orders return, the
 * holder's cached child views are added back to the container. Status "0" shows only a label, "1"
 * adds a button that shows a toast, and any other status adds a button that opens
 * UserTestReportDetailActivity for that order. The adapter keeps no data of its own, so every bind
 * and click reads the shared static list.
 */
package com.obdedor.xingyikaozhuan.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obdedor.xingyikaozhuan.MainActivity;
import com.obdedor.xingyikaozhuan.R;
import com.obdedor.xingyikaozhuan.UserTestReportDetailActivity;

public class MyOrderActivityAdapter extends RecyclerView.Adapter<MyOrderActivityAdapter.ViewHolder>{
    @NonNull
    @Override
    public MyOrderActivityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_myorder_list, parent, false);
        return new MyOrderActivityAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyOrderActivityAdapter.ViewHolder holder, int position) {
        // All three empty cases end in the same no-data view: orderList null, its data null, or
        // its data empty.
        if(MainActivity.orderList != null){
            if(MainActivity.orderList.getData() == null){
                // removeAllViews detaches the holder's own views from consOut, but the fields
                // still reference them, so the branch below can re-add them.
                holder.consOut.removeAllViews();
                View child = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.activity_message_no_data, holder.consOut, false);
                TextView noDataText = child.findViewById(R.id.textView90);
                noDataText.setText("暂无数据");
                holder.consOut.addView(child);
            }else{
                if(MainActivity.orderList.getData().size()>0){
                    // A row that showed the no-data view gets its own views back.
                    if(holder.title.getParent() == null){
                        holder.consOut.removeAllViews();
                        // The views are re-added in this order, and each keeps the layout params
                        // it had, so its ConstraintLayout constraints carry over.
                        for(View view : new View[]{holder.titlePic, holder.title, holder.name, holder.time, holder.teacher, holder.school,
                                holder.levelView, holder.level, holder.pay, holder.bottom3, holder.bottom2, holder.bottom1}){
                            holder.consOut.addView(view);
                        }
                    }
                    // mainreport0 is shown while the order image loads and when the load fails.
                    Glide.with(holder.titlePic.getContext())
                            .load(MainActivity.orderList.getData().get(position).getNick_img())
                            .placeholder(R.drawable.mainreport0)
                            .error(R.drawable.mainreport0)
                            .into(holder.titlePic);
                    holder.title.setText(MainActivity.orderList.getData().get(position).getTitle());
                    // A null field shows a fallback text after the prefix; an empty string just
                    // shows the bare prefix.
                    if(MainActivity.orderList.getData().get(position).getSname() == null){
                        holder.name.setText("姓名: 匿名");
                    }else{
                        holder.name.setText("姓名: "+MainActivity.orderList.getData().get(position).getSname());
                    }
                    if(MainActivity.orderList.getData().get(position).getTime() == null){
                        holder.time.setText("时间: 暂无时间");
                    }else{
                        holder.time.setText("时间: "+MainActivity.orderList.getData().get(position).getTime());
                    }
                    if(MainActivity.orderList.getData().get(position).getTeacher() == null){
                        holder.teacher.setText("教师: 暂无教师");
                    }else{
                        holder.teacher.setText("教师: "+MainActivity.orderList.getData().get(position).getTeacher());
                    }
                    if(MainActivity.orderList.getData().get(position).getNickname() == null){
                        holder.school.setText("学校: 暂无学校");
                    }else{
                        holder.school.setText("学校: "+MainActivity.orderList.getData().get(position).getNickname());
                    }
                    // Only these five values are shown as the level. Any other value clears it.
                    if("小学".equals(MainActivity.orderList.getData().get(position).getHeizi())){
                        holder.level.setText("小学");
                    }else if("初高中".equals(MainActivity.orderList.getData().get(position).getHeizi())){
                        holder.level.setText("初高中");
                    }else if("附中".equals(MainActivity.orderList.getData().get(position).getHeizi())){
                        holder.level.setText("附中");
                    }else if("中考".equals(MainActivity.orderList.getData().get(position).getHeizi())){
                        holder.level.setText("中考");
                    }else if("高考".equals(MainActivity.orderList.getData().get(position).getHeizi())){
                        holder.level.setText("高考");
                    }else{
                        holder.level.setText("");
                    }
                    // The money string is shown exactly as stored.
                    holder.pay.setText(MainActivity.orderList.getData().get(position).getMoney());
                    // A null status matches neither "0" nor "1", so it lands in the last branch
                    // and gets the view-report button.
                    if("0".equals(MainActivity.orderList.getData().get(position).getStatus())){
                        holder.bottom3.setText("未支付");
                        // Text, color and background are set again in every branch because a
                        // recycled holder may carry the styling of a row with a different status.
                        holder.bottom3.setTextColor(holder.itemView.getContext().getColor( R.color.gray));
                        holder.bottom3.setBackgroundDrawable(holder.bottom3.getContext().getResources().getDrawable(R.drawable.semiround_light));
                        holder.bottom3.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the hidden buttons' space, so the row
                        // layout does not shift between statuses.
                        holder.bottom2.setVisibility(View.INVISIBLE);
                        holder.bottom1.setVisibility(View.INVISIBLE);
                    }else if("1".equals(MainActivity.orderList.getData().get(position).getStatus())){
                        holder.bottom3.setText("已支付");
                        holder.bottom3.setTextColor(holder.itemView.getContext().getColor( R.color.gray));
                        holder.bottom3.setBackgroundDrawable(holder.bottom3.getContext().getResources().getDrawable(R.drawable.semiround_light));
                        holder.bottom2.setText("开始评测");
                        holder.bottom2.setTextColor(holder.itemView.getContext().getColor( R.color.gray_100));
                        holder.bottom2.setBackgroundDrawable(holder.bottom2.getContext().getResources().getDrawable(R.drawable.semiround));
                        // Replaces any listener left on a recycled holder, so this row's button
                        // only shows the toast.
                        holder.bottom2.setOnClickListener((p)->{
                            Toast.makeText(p.getContext(), "请去PC端进行评测", Toast.LENGTH_SHORT).show();
                        });
                        holder.bottom3.setVisibility(View.VISIBLE);
                        holder.bottom2.setVisibility(View.VISIBLE);
                        holder.bottom1.setVisibility(View.INVISIBLE);
                    }else{
                        holder.bottom3.setText("已支付");
                        holder.bottom3.setTextColor(holder.itemView.getContext().getColor( R.color.gray));
                        holder.bottom3.setBackgroundDrawable(holder.bottom3.getContext().getResources().getDrawable(R.drawable.semiround_light));
                        holder.bottom2.setText("查看报告");
                        holder.bottom2.setTextColor(holder.itemView.getContext().getColor( R.color.gray_100));
                        holder.bottom2.setBackgroundDrawable(holder.bottom2.getContext().getResources().getDrawable(R.drawable.semiround));
                        holder.bottom3.setVisibility(View.VISIBLE);
                        holder.bottom2.setVisibility(View.VISIBLE);
                        holder.bottom1.setVisibility(View.INVISIBLE);
                        // The lambda captures the bind-time position and reads orderList again
                        // when clicked, so the extras come from whatever the list holds at that
                        // index at that moment.
                        holder.bottom2.setOnClickListener((p)->{
                            Intent intent = new Intent(p.getContext(), UserTestReportDetailActivity.class);
                            intent.putExtra("id",MainActivity.orderList.getData().get(position).getC_student_exam_id());
                            // The position is passed as a String, e.g. row 2 sends "2".
                            intent.putExtra("position",String.valueOf(position));
                            intent.putExtra("name",MainActivity.orderList.getData().get(position).getTitle());
                            p.getContext().startActivity(intent);
                        });
                    }
                }else{
                    holder.consOut.removeAllViews();
                    View child = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.activity_message_no_data, holder.consOut, false);
                    TextView noDataText = child.findViewById(R.id.textView90);
                    noDataText.setText("暂无数据");
                    holder.consOut.addView(child);
                }
            }
        }else{
            holder.consOut.removeAllViews();
            View child = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.activity_message_no_data, holder.consOut, false);
            TextView noDataText = child.findViewById(R.id.textView90);
            noDataText.setText("暂无数据");
            holder.consOut.addView(child);
        }
    }

    @Override
    public int getItemCount() {
        if(MainActivity.orderList != null){
            // One row is still returned so that onBindViewHolder can show the no-data view in it.
            if(MainActivity.orderList.getData() == null || MainActivity.orderList.getData().size() == 0){
                return 1;
            }else{
                if(MainActivity.orderList != null){
                    return MainActivity.orderList.getData().size();
                }
            }
        }
        // Reached only when orderList itself is null, giving the single no-data row.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout consOut;
        TextView bottom1;
        TextView bottom2;
        TextView bottom3;
        ImageView titlePic;
        TextView title;
        TextView name;
        TextView time;
        TextView teacher;
        TextView school;
        ImageView levelView;
        TextView pay;
        TextView level;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // bottom1 to bottom3 map to textView21, textView20 and textView19 in that order, and
            // time reads the view with id txtTitle.
            consOut = itemView.findViewById(R.id.consOut);
            bottom1 = itemView.findViewById(R.id.textView21);
            bottom2 = itemView.findViewById(R.id.textView20);
            bottom3 = itemView.findViewById(R.id.textView19);
            titlePic = itemView.findViewById(R.id.imageView10);
            title = itemView.findViewById(R.id.textView9);
            name = itemView.findViewById(R.id.textView10);
            time = itemView.findViewById(R.id.txtTitle);
            teacher = itemView.findViewById(R.id.textView18);
            school = itemView.findViewById(R.id.textView12);
            levelView = itemView.findViewById(R.id.imageView44);
            pay = itemView.findViewById(R.id.textView38);
            level = itemView.findViewById(R.id.textView99);
        }
    }
}
