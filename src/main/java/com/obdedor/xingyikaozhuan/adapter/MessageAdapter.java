/*
 * Lists messages from the shared MainActivity.message and shows a no-data placeholder when that
 * object is null or its data list is empty. getItemCount and onBindViewHolder make the same null
 * and empty checks, so both placeholder cases produce exactly one row at position 0. A row's click
 * opens the message detail and marks the entry read in the shared list. A long press opens a
 * confirmation dialog with the message id and its position. Because a holder may have had its
 * children removed for the placeholder, binding real data first puts the title, type and date
 * views back.
 */
package com.obdedor.xingyikaozhuan.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.xingyikaozhuan.DialogSureCancel;
import com.obdedor.xingyikaozhuan.MainActivity;
import com.obdedor.xingyikaozhuan.MessageActivity;
import com.obdedor.xingyikaozhuan.MessageDetailActivity;
import com.obdedor.xingyikaozhuan.R;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    /**
     * The three text views are kept as fields so they can be put back after removeAllViews has
     * detached them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView type;
        TextView date;
        ConstraintLayout consMessage;
        public ViewHolder(View view) {
            super(view);
            title=(TextView)view.findViewById(R.id.textView61);
            type=(TextView)view.findViewById(R.id.textView63);
            date=(TextView)view.findViewById(R.id.textView64);
            consMessage=(ConstraintLayout)view.findViewById(R.id.constraintMessage);

        }
    }

    @NonNull
    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row uses the activity_message_detail layout as its item view.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_message_detail,parent,false);
        return new MessageAdapter.ViewHolder(view);
    }

    @SuppressLint("UseCompatLoadingForColors")
    @Override
    public void onBindViewHolder(@NonNull MessageAdapter.ViewHolder holder, int position) {

        if (MainActivity.message!=null){
            //条目为0
            if (MainActivity.message.getData().size()==0){
                // removeAllViews drops this holder's title and date views before the placeholder
                // is added; a later bind with data puts them back. The row's listeners go too.
                holder.consMessage.removeAllViews();
                holder.consMessage.setOnClickListener(null);
                holder.consMessage.setOnLongClickListener(null);
                View view=LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.activity_message_no_data,holder.consMessage,false);
                holder.consMessage.addView(view);
            }
            //条目不为0正常填充数据
            else {
                // A null parent on title shows that a placeholder bind stripped this holder. The
                // saved views keep their layout params, so adding them back in this order restores
                // them, and the extra removeAllViews drops the placeholder first.
                if (holder.title.getParent()==null){
                    holder.consMessage.removeAllViews();
                    holder.consMessage.addView(holder.title);
                    holder.consMessage.addView(holder.type);
                    holder.consMessage.addView(holder.date);
                }
                holder.title.setText(MainActivity.message.getData().get(position).getTitle());
                holder.date.setText(MainActivity.message.getData().get(position).getSend_time());
                //动态设置颜色
                if ("1".equals(MainActivity.message.getData().get(position).getLook())){
                    holder.title.setTextColor(holder.itemView.getContext().getColor(R.color.gray));

                }else{
                    holder.title.setTextColor(holder.itemView.getContext().getColor(R.color.black_100));

                }


                //正常事件
                holder.consMessage.setOnClickListener(view -> {
                    Intent intent=new Intent(view.getContext(), MessageDetailActivity.class);
                    intent.putExtra("id",MainActivity.message.getData().get(position).getId());
                    view.getContext() .startActivity(intent);
                    MessageActivity.position=position;
                    MainActivity.message.getData().get(position).setLook("1");
                    //tag，点击此处之后返回消失,只在未读状态生效
                    if (MessageActivity.status==2){
                        MainActivity.message.getData().remove(position);
                    }
                });
                // Returning true consumes the long press, so the normal click does not also fire.
                holder.consMessage.setOnLongClickListener(view -> {
                    Intent intent=new Intent(view.getContext(), DialogSureCancel.class);
                    intent.putExtra("id",MainActivity.message.getData().get(position).getId());
                    intent.putExtra("position",position);
                    intent.putExtra("from",2+"");
                    view.getContext().startActivity(intent);
                    return true;
                });
            }

        }else {
            holder.consMessage.removeAllViews();
            //加载无数据的页面
            View view=LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.activity_message_no_data,holder.consMessage,false);
            // The message object is null here, so this placeholder matches the single row that
            // getItemCount reports for the null case.
            holder.consMessage.addView(view);
        }
    }

    @Override
    public int getItemCount() {

        // The count is the list size when there is data, and 1 for the placeholder row when the
        // message object is null or its list is empty.
        if (MainActivity.message!=null){
            //条目为0
            if (MainActivity.message.getData().size()==0){
                return 1;
            }
            //条目不为0正常填充数据
            else {
                if (MainActivity.message!=null){
                    return MainActivity.message.getData().size();
                }
            }
        }else {
            return 1;
        }
        return 1;
    }
}
