/*
 * Binds a list of CashRecordSortedData records to rows, each showing a destination label chosen
 * from the record's zhtype, the record time formatted as month, day, hour and minute, and the
 * money text as given.
 */
package com.obdedor.xingyikaozhuan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.xingyikaozhuan.R;
import com.obdedor.xingyikaozhuan.entity.CashRecordSortedData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyIncomeGetCashRecordDetailAdapter extends RecyclerView.Adapter<MyIncomeGetCashRecordDetailAdapter.ViewHolder>{
    /**
     * Holds the caller's list by reference; when it is null, getItemCount reports 0 rows, so
     * onBindViewHolder never reads it.
     */
    List<CashRecordSortedData> cashRecordSortedData=null;
    public MyIncomeGetCashRecordDetailAdapter(List<CashRecordSortedData> cashRecordSortedData){
        this.cashRecordSortedData=cashRecordSortedData;
    }
    @NonNull
    @Override
    public MyIncomeGetCashRecordDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_income_get_cash_record_content_date_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyIncomeGetCashRecordDetailAdapter.ViewHolder holder, int position) {
        // Only zhtype "0" and "1" name a destination. Any other value clears the label.
        if ("0".equals(cashRecordSortedData.get(position).getZhtype())) {
            holder.to.setText("零钱提现-到微信零钱");
        }
        else if ("1".equals(cashRecordSortedData.get(position).getZhtype()))
        {
            holder.to.setText("零钱提现-到支付宝零钱");
        }
        else
        {
            holder.to.setText("");
        }
        // A new formatter is built on every bind, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        // Time is given in seconds
        holder.date.setText(sdf.format(new Date(Long.parseLong(cashRecordSortedData.get(position).getTime()) * 1000)));
        holder.count.setText(cashRecordSortedData.get(position).getMoney());
    }

    @Override
    public int getItemCount() {
        if(cashRecordSortedData!=null)
        {
            return cashRecordSortedData.size();
        }
        else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView count;
        TextView to;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The three labels map to fixed view ids in the row layout: destination, date, amount.
            to=(TextView)itemView.findViewById(R.id.textView58);
            date=(TextView)itemView.findViewById(R.id.textView59);
            count=(TextView)itemView.findViewById(R.id.textView60);
        }
    }
}
