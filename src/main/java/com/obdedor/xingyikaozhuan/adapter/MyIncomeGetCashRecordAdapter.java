/*
 * Shows withdrawal records grouped by month from the static cashRecord, one row per group, each
 * with a header and a nested list of that month's entries. getItemCount sets the isEmpty flag that
 * onBindViewHolder reads, so binding relies on the count being asked for first. Tapping a month
 * header opens a date-range picker. The chosen range filters the groups in MainActivity.cashRecord
 * into this adapter's static cashRecord, and the adapter then hands MainActivity.cashRecord to the
 * registered callback.
 */
package com.obdedor.xingyikaozhuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.xingyikaozhuan.MainActivity;
import com.obdedor.xingyikaozhuan.R;
import com.obdedor.xingyikaozhuan.entity.CashRecordSorted;
import com.obdedor.xingyikaozhuan.entity.CashRecordTotal;
import com.obdedor.xingyikaozhuan.tools.datepicker.CurrentTime;
import com.obdedor.xingyikaozhuan.tools.datepicker.CustomDatePicker;
import com.obdedor.xingyikaozhuan.tools.datepicker.DateFormatUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyIncomeGetCashRecordAdapter extends RecyclerView.Adapter<MyIncomeGetCashRecordAdapter.ViewHolder> {
    /**
     * Stays null until setCallBackListener is called; a selection made while it is null still
     * filters the data but notifies no one.
     */
    private CallBackListener callBackListener;

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
    public interface CallBackListener{
        void callBack(CashRecordTotal cashRecord);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        public ViewHolder(View view) {
            super(view);
            linearLayout=(LinearLayout)view.findViewById(R.id.linearlayout);

        }
    }

    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private Activity activity;


    //数据
    public static CashRecordTotal cashRecord = new CashRecordTotal();
    /**
     * Written only in getItemCount: true for the single placeholder row when there are no groups,
     * false otherwise.
     */
    boolean isEmpty=false;
    DateFormatUtils dateFormatUtils =new DateFormatUtils();
    CurrentTime currentTime=new CurrentTime();


    @NonNull
    @Override
    public MyIncomeGetCashRecordAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_linearlayout,parent,false);
        return new MyIncomeGetCashRecordAdapter.ViewHolder(view);
    }


        /**
         * The four timestamps are filled by initDatePicker just before the picker is built.
         * startDay and endDay keep the last selected range as year-month strings.
         */
        private CustomDatePicker mDatePicker, mTimerPicker;
        private long beginTimestamp;
        private long endTimestamp;
        private long beginTimestamp1;
        private long endTimestamp1;
        private String startDay = "" ;
        private String endDay = "";
        private ArrayList<String> monthList= new ArrayList<String>();

        /**
         * The same list instance is cleared and refilled on every selection before it is handed to
         * setCashRecordSorted.
         */
        List<CashRecordSorted> list=new ArrayList<>();
        @Override
        public void onBindViewHolder(@NonNull MyIncomeGetCashRecordAdapter.ViewHolder holder, int position) {



            // Clears the holder first, because it may still hold a month row from an earlier bind.
            if (isEmpty){
                holder.linearLayout.removeAllViews();
                //加载无数据的页面
                View view= LayoutInflater.from(holder.linearLayout.getContext()).inflate(R.layout.activity_my_income_get_cash_record_content_no_data,holder.linearLayout,false);
                holder.linearLayout.addView(view);
            }else{
                //每次更新数据都重新加载
                if (holder.linearLayout.getChildCount()==0){
                    //加载xml
                    View view=LayoutInflater.from(holder.linearLayout.getContext()).inflate(R.layout.activity_my_income_get_cash_record_content_date,holder.linearLayout,false);
                    TextView date=(TextView)view.findViewById(R.id.textView56);
                    TextView cash=(TextView)view.findViewById(R.id.textView57);
                    //初始化控件
                    date.setText(cashRecord.getCashRecordSorted().get(position).getTime().substring(0,5)+cashRecord.getCashRecordSorted().get(position).getTime().substring(6));
                    cash.setText("提现: ¥ "+cashRecord.getCashRecordSorted().get(position).getMoney());
                    holder.linearLayout.addView(view);
                    //初始化RecyclerView
                    RecyclerView recyclerView = (RecyclerView) holder.linearLayout.findViewById(R.id.getCashRecordDetailRecyclerView);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.linearLayout.getContext());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    MyIncomeGetCashRecordDetailAdapter myIncomeGetCashRecordDetailAdapter = new MyIncomeGetCashRecordDetailAdapter(cashRecord.getCashRecordSorted().get(position).getData());
                    recyclerView.setAdapter(myIncomeGetCashRecordDetailAdapter);
                    //日期选择
                    date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                initDatePicker(holder.itemView.getContext());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    //移除先前子控件，更新为筛选出来的数据
                    holder.linearLayout.removeAllViews();
                    //加载xml
                    View view=LayoutInflater.from(holder.linearLayout.getContext()).inflate(R.layout.activity_my_income_get_cash_record_content_date,holder.linearLayout,false);
                    TextView date=(TextView)view.findViewById(R.id.textView56);
                    TextView cash=(TextView)view.findViewById(R.id.textView57);
                    //初始化控件
                    date.setText(cashRecord.getCashRecordSorted().get(position).getTime().substring(0,5)+cashRecord.getCashRecordSorted().get(position).getTime().substring(6));
                    cash.setText("提现: ¥ "+cashRecord.getCashRecordSorted().get(position).getMoney());
                    holder.linearLayout.addView(view);
                    //日期选择
                    date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                initDatePicker(holder.itemView.getContext());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    //初始化RecyclerView
                    RecyclerView recyclerView = (RecyclerView) holder.linearLayout.findViewById(R.id.getCashRecordDetailRecyclerView);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.linearLayout.getContext());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    MyIncomeGetCashRecordDetailAdapter myIncomeGetCashRecordDetailAdapter = new MyIncomeGetCashRecordDetailAdapter(cashRecord.getCashRecordSorted().get(position).getData());
                    recyclerView.setAdapter(myIncomeGetCashRecordDetailAdapter);
                }


            }



        }

    @Override
    public int getItemCount() {
        // A null record set or an empty sorted list both give one row and set isEmpty; otherwise
        // there is one row per month group.
        if (cashRecord!=null){
            if (cashRecord.getCashRecordSorted().size()>0){
                isEmpty=false;
               return cashRecord.getCashRecordSorted().size();
            }else {
                isEmpty=true;
                return 1;
            }
        }else {
            isEmpty=true;
            return 1;
        }
    }

    /**
     * Works out two date ranges, builds the picker with a callback that filters records by month,
     * and shows the picker with both ends starting at the current time. It is rebuilt on every
     * header tap.
     */
    private void initDatePicker(Context context) throws ParseException {

        //获取今年
        String year=currentTime.getTimeHanZiYear();


        //获取今日
        String currentDay=currentTime.getTimeHanZiDay();


        //设置限定一年时间
        String currentYearFirstTime=year+"01月01日";
        String currentYearLastTime=year+"12月01日";



        // The first range runs from a fixed early date up to today, and the second covers the
        // current year. The four values are passed to CustomDatePicker in this order.
        beginTimestamp =  DateFormatUtils.dateToStamp("1970年01月02日");
        endTimestamp = DateFormatUtils.dateToStamp(currentDay);
        beginTimestamp1 =  DateFormatUtils.dateToStamp(currentYearFirstTime);
        endTimestamp1 = DateFormatUtils.dateToStamp(currentYearLastTime);

        mDatePicker = new CustomDatePicker(context, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp, long timestamp2) {
                startDay = dateFormatUtils.getYMHanZi(timestamp);
                endDay = dateFormatUtils.getYMHanZi(timestamp2);
                list.clear();
                //获取该时间区间所有月份
                Date dateBegin = new Date(timestamp);
                Date dateEnd = new Date(timestamp2);
                monthList =  dateFormatUtils.getMonthBetween(dateBegin, dateEnd);
                // Walks the months from last to first and, for each one, adds every group whose
                // time equals that month string. For months M1, M2 and M3, M3's groups come first
                // and M1's last. Groups matching no month are dropped, and each group that matches
                // is added.
                for (int k = monthList.size() -1; k >= 0; k--){
                    Log.e("list.size()", ""+list.size());
                    Log.e("getCashRecordSorted.size()", ""+MainActivity.cashRecord.getCashRecordSorted().size());
                    for (int j=0;j<MainActivity.cashRecord.getCashRecordSorted().size();j++){

                        if (MainActivity.cashRecord.getCashRecordSorted().get(j).getTime().equals(monthList.get(k))){
                            list.add(MainActivity.cashRecord.getCashRecordSorted().get(j));
                        }
                    }
                }
                // The filtered list replaces the static sorted list. The callback is then given
                // MainActivity.cashRecord, not the filtered set.
                cashRecord.setCashRecordSorted(list);
                if (callBackListener!=null){
                    callBackListener.callBack(MainActivity.cashRecord);
                }


            }
        },beginTimestamp,endTimestamp,beginTimestamp1,endTimestamp1);
        //允许取消
        mDatePicker.setCancelable( true);
        //不显示具体时间
        mDatePicker.setCanShowPreciseTime( false,0);
        mDatePicker.setCanShowPreciseTime( false,1);
        //不滚动循环
        mDatePicker.setScrollLoop(false);
        //不允许滚动动画
        mDatePicker.setCanShowAnim( false);
        //显示当前时间
        // Both ends of the picker start at the current time string.
        mDatePicker.show(currentTime.getTimeHanZi(),currentTime.getTimeHanZi());
    }
}
