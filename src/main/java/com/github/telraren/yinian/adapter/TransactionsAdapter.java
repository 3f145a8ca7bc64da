/*
 * Shows wallet transactions in a RecyclerView, one row per YNTransAction with type, status, signed
 * amount and time. New batches are merged either at the top or at the bottom. getIdByDirection
 * gives the transaction id at the matching end, so the caller can ask for the next batch from
 * there.
 */
package com.github.telraren.yinian.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNTransAction;

import java.util.List;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.ViewHolder> {

	private List<YNTransAction> mDatas;

	public TransactionsAdapter(List<YNTransAction> datas) {
		this.mDatas = datas;
	}

	private YNTransAction getItem(int position){
		return mDatas.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_transaction, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		YNTransAction item = getItem(position);
		holder.bindData(item);
		holder.itemView.setTag(item);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		// Same as mDatas.size(): an empty list gives zero rows.
		return mDatas.size() > 0 ? mDatas.size() : 0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView transactionType, content, price, time;

		public ViewHolder(View view) {
			super(view);
			transactionType = (TextView) view.findViewById(R.id.transactiontype);
			content = (TextView) view.findViewById(R.id.content);
			price = (TextView) view.findViewById(R.id.price);
			time = (TextView) view.findViewById(R.id.time);
		}

		public void bindData(YNTransAction action) {
			if (action == null) {
				return;
			}

			transactionType.setText(action.getTransactionType());
			content.setText(action.getTransactionStatus());
			// Any "-" in the amount string marks it as outgoing, shown unchanged in the dark
			// color. Otherwise "+" is prefixed and the green color is used, so "12.50" becomes
			// "+12.50元".
			if (action.getTransactionMoney().contains("-")) {
				price.setTextColor(Color.parseColor("#333333"));
				price.setText(action.getTransactionMoney() + "元");
			} else {
				price.setTextColor(Color.parseColor("#1eb663"));
				price.setText("+" + action.getTransactionMoney() + "元");
			}
			time.setText(action.getTransactionTime());
		}
	}

	public void addItemsFromTop(List<YNTransAction> list) {
		// A null or empty top batch clears every existing row instead of leaving the list
		// unchanged.
		if (list == null || list.size() == 0) {
			this.mDatas.clear();
			notifyItemRangeInserted(0, 0);
			notifyDataSetChanged();
		} else {
			// Inserts the batch ahead of the current rows in its own order, so the batch's first
			// element becomes row 0.
			this.mDatas.addAll(0, list);
			notifyItemRangeInserted(0, list.size());
			notifyDataSetChanged();
		}
	}

	public void addItemsFromBottom(List<YNTransAction> list) {
		// A null batch is ignored; an empty one inserts nothing.
		if (list == null) {
			return;
		}
		int start = mDatas.size();
		this.mDatas.addAll(start, list);
		notifyItemRangeInserted(start, list.size());
	}

	public int getIdByDirection(boolean fromTop) {
		// Returns the id of the first row for fromTop and of the last row otherwise, or 0 when the
		// list is empty.
		if (fromTop) {
			if (this.mDatas.size() <= 0) {
				return 0;
			}
			return this.mDatas.get(0).getTransactionID();
		} else {
			if (this.mDatas.size() <= 0) {
				return 0;
			}
			return this.mDatas.get(this.mDatas.size() - 1).getTransactionID();
		}
	}
}
