/*
 * Fills RecyclerView rows from the shared static MainActivity.testReport, reading each entry by
 * row position every time a row is bound. getItemCount and onBindViewHolder test the same three
 * conditions: a null report, a null data list and an empty list. When any of them holds,
 * getItemCount reports one row, and binding replaces that row's contents with an inflated "no
 * data" view. Otherwise each row gets a name, title, time, school, avatar, a type label with a
 * background picture, and a click action chosen by status. Click listeners look up the list when
 * tapped, not when bound.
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

public class TestReportAdapter extends RecyclerView.Adapter<TestReportAdapter.ViewHolder> {

    @NonNull
    @Override
    public TestReportAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so data rows and the placeholder row share one layout. attachToRoot
        // is false because RecyclerView attaches item views itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_test_record_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TestReportAdapter.ViewHolder holder, int position) {
        // Each failing level falls through to the same placeholder code, matching the single row
        // that getItemCount reports in those cases.
        if(MainActivity.testReport!=null){
            if(MainActivity.testReport.getData()!=null){
                if(MainActivity.testReport.getData().size()>0){
                    // A row that showed the placeholder gets its own views back.
                    if(holder.title.getParent()==null){
                        // A detached title shows that an earlier placeholder bind cleared consOut.
                        // Removing what is left (the placeholder) and re-adding the eight holder
                        // views in this order restores the data row before its text is set.
                        holder.consOut.removeAllViews();
                        for(View view : new View[]{holder.titlePic, holder.title, holder.name, holder.time, holder.school, holder.ground, holder.type, holder.report}){
                            holder.consOut.addView(view);
                        }
                    }
                    // getItemCount returned the list size, so position indexes getData() within
                    // range as long as the list is unchanged between counting and binding.
                    holder.name.setText("姓名: "+MainActivity.testReport.getData().get(position).getSname());
                    holder.title.setText(MainActivity.testReport.getData().get(position).getTitle());
                    holder.time.setText("时间: "+MainActivity.testReport.getData().get(position).getTime());
                    holder.school.setText("学校: "+MainActivity.testReport.getData().get(position).getSchoolname());
                    // Glide shows mainreport0 while nick_img loads and again if loading fails.
                    Glide.with(holder.titlePic.getContext())
                            .load(MainActivity.testReport.getData().get(position).getNick_img()).placeholder(R.drawable.mainreport0).error(R.drawable.mainreport0)
                            .into(holder.titlePic);

                    // Only "2" opens the detail screen; a null status does not.
                    if("2".equals(MainActivity.testReport.getData().get(position).getStatus())){
                        // The lambda captures position and indexes the list only when tapped. The
                        // exam id goes in extra "id" and the title in extra "name".
                        holder.report.setOnClickListener(view -> {
                            Intent intent = new Intent(view.getContext(), UserTestReportDetailActivity.class);
                            intent.putExtra("id", MainActivity.testReport.getData().get(position).getC_student_exam_id());
                            intent.putExtra("name", MainActivity.testReport.getData().get(position).getTitle());
                            view.getContext().startActivity(intent);
                        });
                    }else{
                        // A listener is set on this branch too because holders are recycled;
                        // without it, a recycled row could keep the detail-opening listener from
                        // an earlier status-"2" row.
                        holder.report.setOnClickListener(view -> Toast.makeText(holder.itemView.getContext(), "评测尚未完成", Toast.LENGTH_SHORT).show());
                    }
                    // Matched the same way as status. A value outside these five, or null, shows
                    // no type on the layout's ground.
                    if("高考".equals(MainActivity.testReport.getData().get(position).getHeizi())){
                        // Every branch sets both the text and the picture so a recycled row never
                        // keeps the previous entry's values. 高考, 中考 and 附中 use mainreport7; 初高中
                        // and 小学 use mainreport8, so "小学" gives the label 小学 on mainreport8.
                        holder.type.setText("高考");
                        holder.ground.setImageResource(R.drawable.mainreport7);
                    }else if("中考".equals(MainActivity.testReport.getData().get(position).getHeizi())){
                        holder.type.setText("中考");
                        holder.ground.setImageResource(R.drawable.mainreport7);
                    }else if("初高中".equals(MainActivity.testReport.getData().get(position).getHeizi())){
                        holder.type.setText("初高中");
                        holder.ground.setImageResource(R.drawable.mainreport8);
                    }else if("附中".equals(MainActivity.testReport.getData().get(position).getHeizi())){
                        holder.type.setText("附中");
                        holder.ground.setImageResource(R.drawable.mainreport7);
                    }else if("小学".equals(MainActivity.testReport.getData().get(position).getHeizi())){
                        holder.type.setText("小学");
                        holder.ground.setImageResource(R.drawable.mainreport8);
                    }else{
                        holder.type.setText("");
                        holder.ground.setImageResource(R.drawable.mainreport7);
                    }
                }else{
                    // Clears the holder's own views out of consOut, inflates the no-data layout
                    // without attaching it, sets its textView90 to 暂无数据 and adds it. The detached
                    // title is what the check above later detects.
                    holder.consOut.removeAllViews();
                    View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.activity_message_no_data, holder.consOut, false);
                    TextView no_data = view.findViewById(R.id.textView90);
                    no_data.setText("暂无数据");
                    holder.consOut.addView(view);
                }
            }else{
                // Same placeholder as the empty-list case, here for a null data list.
                holder.consOut.removeAllViews();
                View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.activity_message_no_data, holder.consOut, false);
                TextView no_data = view.findViewById(R.id.textView90);
                no_data.setText("暂无数据");
                holder.consOut.addView(view);
            }


        }else{
            // Same placeholder again, for a report that is null.
            holder.consOut.removeAllViews();
            View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.activity_message_no_data, holder.consOut, false);
            TextView no_data = view.findViewById(R.id.textView90);
            no_data.setText("暂无数据");
            holder.consOut.addView(view);
        }

    }

    @Override
    public int getItemCount() {
        // Returns the list size when there are entries, otherwise 1 so the placeholder row exists:
        // 3 entries give 3 rows, while an empty list, a null list or a null report give 1.
        if(MainActivity.testReport!=null){
            if(MainActivity.testReport.getData()==null || MainActivity.testReport.getData().size()==0){
                return 1;
            }else{
                if(MainActivity.testReport!=null){
                    return MainActivity.testReport.getData().size();
                }else{
                    return 1;
                }
            }
        }else{
            return 1;
        }
    }


    /**
     * Looks up each view once per holder; onBindViewHolder reads and writes these package-visible
     * fields directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView titlePic;
        TextView title, name, time, school, type;
        ConstraintLayout report;
        ConstraintLayout consOut;

        ImageView ground;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titlePic = itemView.findViewById(R.id.imageView10);
            title = itemView.findViewById(R.id.textView9);
            name = itemView.findViewById(R.id.textView10);
            time = itemView.findViewById(R.id.txtTitle);
            school = itemView.findViewById(R.id.textView12);
            type = itemView.findViewById(R.id.textView91);
            // report is the area whose click listener is replaced on every bind.
            report = itemView.findViewById(R.id.constraintLayout15);
            // consOut is the container whose children are swapped between the data views and the
            // placeholder.
            consOut = itemView.findViewById(R.id.consOut);
            ground = itemView.findViewById(R.id.imageView14);
        }
    }
}
