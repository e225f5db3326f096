/*
 * Builds the home dashboard as one RecyclerView row and fills it from static fields on
 * MainActivity: account data, item counts, unread message count, weather, city and avatar bytes.
 * onCreateViewHolder supplies only an empty LinearLayout. Each bind inflates the full dashboard
 * layout, fills it from whatever those fields hold at that moment, wires the click targets that
 * open other activities, and then swaps the layout into the container. The adapter keeps no data
 * of its own, so values that change on MainActivity appear only when the row is bound again.
 */
package com.obdedor.xingyikaozhuan.adapter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.xingyikaozhuan.DialogSureCancel;
import com.obdedor.xingyikaozhuan.MainActivity;
import com.obdedor.xingyikaozhuan.MessageActivity;
import com.obdedor.xingyikaozhuan.MyIncomeActivity;
import com.obdedor.xingyikaozhuan.MyOrderActivity;
import com.obdedor.xingyikaozhuan.R;
import com.obdedor.xingyikaozhuan.SettingActivity;
import com.obdedor.xingyikaozhuan.TestReportActivity;
import com.obdedor.xingyikaozhuan.UserSettingFeedBackOpinionActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainRecyclerViewAdapter extends RecyclerView.Adapter<MainRecyclerViewAdapter.ViewHolder> {

    /**
     * Holds only the outer container, because the dashboard content is rebuilt on every bind
     * rather than kept in the holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        public ViewHolder(View view) {
            super(view);
            linearLayout=(LinearLayout)view.findViewById(R.id.linearlayout);
        }
    }

    @NonNull
    @Override
    public MainRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The inflated layout is just a wrapper; attachToRoot is false because RecyclerView adds
        // the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_linearlayout,parent,false);
        return new MainRecyclerViewAdapter.ViewHolder(view);

    }

    /**
     * Each bind inflates a new activity_main_content and puts it in the holder's LinearLayout in
     * place of the one an earlier bind added.
     */
    @Override
    public void onBindViewHolder(@NonNull MainRecyclerViewAdapter.ViewHolder holder, int position) {

        //  初始化布局,初始化控件,初始化按钮事件
        View item_view= LayoutInflater.from(holder.linearLayout.getContext()).inflate(R.layout.activity_main_content,holder.linearLayout,false);
        //各种对象
        ConstraintLayout order;
        ConstraintLayout income;
        ConstraintLayout test_report;//测评图
        ConstraintLayout message;
        ConstraintLayout setting;
        ConstraintLayout feedback;
        CircleImageView avatar;
        TextView greet;
        TextView weatherTempure;
        ImageView weatherSign;
        TextView weatherType;
        TextView weekday;
        TextView address;//地址
        TextView currentDay;//当前日期
        TextView order_num;
        TextView log_num;
        TextView yue;
        TextView messageNum;
        ImageView newMessageSign;//新消息标志
        //控件
        order=(ConstraintLayout)item_view.findViewById(R.id.constraintLayout2);
        test_report=(ConstraintLayout)item_view.findViewById(R.id.constraintLayout3);
        income=(ConstraintLayout)item_view.findViewById(R.id.constraintLayout5);
        message=(ConstraintLayout)item_view.findViewById(R.id.constraintLayout26);

        setting=(ConstraintLayout)item_view.findViewById(R.id.constraintLayout7);
        feedback=(ConstraintLayout)item_view.findViewById(R.id.constraintLayout6);


        avatar=(CircleImageView)item_view.findViewById(R.id.imageView);
        greet=(TextView)item_view.findViewById(R.id.textView);
        weatherTempure=(TextView)item_view.findViewById(R.id.textView2);
        weatherSign=(ImageView)item_view.findViewById(R.id.imageView4);
        weekday=(TextView)item_view.findViewById(R.id.textView62);
        address=(TextView)item_view.findViewById(R.id.textView4);
        currentDay=(TextView)item_view.findViewById(R.id.textView3);
        order_num=(TextView)item_view.findViewById(R.id.textView12);
        log_num=(TextView)item_view.findViewById(R.id.textView13);
        yue=(TextView)item_view.findViewById(R.id.textView14);
        messageNum=(TextView)item_view.findViewById(R.id.textView15);
        newMessageSign=(ImageView)item_view.findViewById(R.id.imageView34);
        ImageView message_btn=(ImageView)item_view.findViewById(R.id.imageView2);
        ImageView feedback_btn=(ImageView)item_view.findViewById(R.id.imageView10);

        // With shenhe set, GONE removes the income panel and its space from the layout. Otherwise
        // the panel stays shown.
        if (MainActivity.shenhe){
            income.setVisibility(View.GONE);
        }else {
            income.setVisibility(View.VISIBLE);
        }

        //留言按钮绑定事件
      message_btn.setOnClickListener(view -> {
            Intent intent=new Intent(view.getContext(), MessageActivity.class);
            view.getContext().startActivity(intent);
        });
        //反馈按钮事件
        feedback_btn.setOnClickListener(view -> {
            Intent intent=new Intent(view.getContext(), UserSettingFeedBackOpinionActivity.class);
            view.getContext().startActivity(intent);
        });


        //这个变量和上述message是有区别的 一个动态 一个固定
        if (MainActivity.newMessageCount!=null){
            if (Integer.parseInt(MainActivity.newMessageCount)!= 0){
                newMessageSign.setVisibility(View.VISIBLE);//新消息标志
            }else{
                newMessageSign.setVisibility(View.INVISIBLE);//新消息标志
            }
            messageNum.setText(MainActivity.newMessageCount);
        }

        // Both counts are filled only when itemCount and its data exist; otherwise the layout's
        // default text stays.
        if (MainActivity.itemCount!=null&&MainActivity.itemCount.getData()!=null){
            order_num.setText(MainActivity.itemCount.getData().getOrder_num());
            log_num.setText(MainActivity.itemCount.getData().getLog_num());
        }

        if (MainActivity.accountLogin!=null&&MainActivity.accountLogin.getData()!=null){
            yue.setText(MainActivity.accountLogin.getData().getYue());
        }
        if (MainActivity.weatherTempure!=null){
            weatherTempure.setText(MainActivity.weatherTempure);
        }

        // Putting the constant first in equals lets a null weatherType fall through every branch.
        // Any type without a match leaves the layout's default icon, so adding a weather type
        // needs a new branch here.
        if ("多云".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w01);
        }else if ("阴".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w02);
        }else if ("小雨".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w03);
        }else if ("晴".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w13);
        }else if ("暴雪".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w04);
        }else if ("暴雨".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w05);
        }else if ("冰雹".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w06);
        }else if ("大暴雨".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w07);
        }else if ("大雾".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w08);
        }else if ("大雪".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w09);
        }else if ("大雨".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w10);
        }else if ("雷阵雨".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w11);
        }else if ("霾".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w12);
        }else if ("特大暴雨".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w14);
        }else if ("雾".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w15);
        }else if ("小雪".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w16);
        }else if ("雨夹雪".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w17);
        }else if ("阵雪".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w18);
        }else if ("阵雨".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w19);
        }else if ("中雪".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w20);
        }else if ("中雨".equals(MainActivity.weatherType)){
            weatherSign.setImageResource(R.drawable.w21);
        }





        // Both formatters use the device's default locale: EEEE gives the full weekday name, and
        // the second pattern gives a four-digit year, then month and day, separated by dots.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        weekday.setText(sdf.format(new Date()));
        SimpleDateFormat dfs = new SimpleDateFormat ("yyyy.MM.dd");
        currentDay.setText(dfs.format(new Date()));
        address.setText(MainActivity.city);




        // A null name shows the fixed placeholder greeting.
        if (MainActivity.accountLogin!=null&&MainActivity.accountLogin.getData()!=null){
            //姓名判空
            if (MainActivity.accountLogin.getData().getName()==null){
                greet.setText("Hi 未定义");
            }else{
                greet.setText("Hi  "+MainActivity.accountLogin.getData().getName());
            }
            //头像判空
            if (MainActivity.titlePic!=null){
                // decodeByteArray returns null when the bytes are not a decodable image, and the
                // avatar is then left with no bitmap. The avatar is set only inside the account
                // check, so a picture with no account data is not shown.
                avatar.setImageBitmap(BitmapFactory.decodeByteArray(MainActivity.titlePic,0,MainActivity.titlePic.length));
            }
        }

        order.setOnClickListener(view -> {
            Intent intent=new Intent(view.getContext(), MyOrderActivity.class);
            view.getContext().startActivity(intent);//我的订单
        });




        test_report.setOnClickListener(view -> {
            Intent intent=new Intent(view.getContext(), TestReportActivity.class);//测评图
            view.getContext().startActivity(intent);
        });
        //防止空指针
        if (MainActivity.accountLogin!=null&&MainActivity.accountLogin.getData()!=null){
            // Without account data the income panel gets no click listener and does nothing when
            // tapped. getYue is read when the panel is tapped, not at bind time, so it passes the
            // balance current at the click as the cash extra.
            income.setOnClickListener(view -> {
                Intent intent=new Intent(view.getContext(), MyIncomeActivity.class);//我的收入
                intent.putExtra("cash",MainActivity.accountLogin.getData().getYue());
                view.getContext().startActivity(intent);//我的收入
            });
        }


       message.setOnClickListener(view -> {
            Intent intent=new Intent(view.getContext(), MessageActivity.class);//我的消息
            view.getContext().startActivity(intent);
        });

        setting.setOnClickListener(view -> {
            Intent intent=new Intent(view.getContext(), SettingActivity.class);
            view.getContext().startActivity(intent);
        });
        feedback.setOnClickListener(view -> {
            // The feedback panel opens the confirmation dialog with from set to the string 1,
            // while the feedback icon opens the feedback screen. MessageAdapter opens the same
            // dialog with from set to 2.
            Intent intent=new Intent(view.getContext(), DialogSureCancel.class);
            intent.putExtra("from",1+"");
            view.getContext().startActivity(intent);
        });



        // Clearing first keeps exactly one dashboard in the container, since each bind inflates a
        // fresh copy.
        holder.linearLayout.removeAllViews();
        holder.linearLayout.addView(item_view);

    }

    @Override
    public int getItemCount() {
        // The whole dashboard is a single row, so position is never used in the bind.
        return 1;
    }
}
