/*
 * Lists contacts in the order given. A row shows a letter header only when its letter differs from
 * the previous row's, so the list must already be sorted by letter for headers to group. Check
 * state lives in isSelected, keyed by contact id and seeded false for the constructor's users.
 * Callers change that state through getIsSelected, and each bind sets the row's check box from it.
 * updateListView swaps the list without touching isSelected.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNContactUser;

import java.util.HashMap;
import java.util.List;

/** Phone contacts under letter headers, with a check box each; selection is kept by contact id. */
public class ContactGroupUserAdapter extends BaseAdapter {
    private final Context mContext;
    private List<YNContactUser> mUsers;
    /**
     * Keyed by contact id rather than row position, so a check stays with its contact when
     * updateListView filters or reorders the list.
     */
    private final HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public ContactGroupUserAdapter(List<YNContactUser> users, Context context) {
        mContext = context;
        mUsers = users;
        for (YNContactUser user : users) {
            isSelected.put(user.getId(), false);
        }
    }

    /**
     * Returns the live map itself, so callers change selection in place and rows show the change
     * on their next bind.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Users added here have no entry in isSelected; they show unchecked because a missing value
     * counts as false.
     */
    public void updateListView(List<YNContactUser> users) {
        mUsers = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public YNContactUser getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_group_user, parent, false);
            holder = new ViewHolder();
            holder.catalog = (TextView) convertView.findViewById(R.id.contact_catalog);
            holder.name = (TextView) convertView.findViewById(R.id.contact_name);
            holder.number = (TextView) convertView.findViewById(R.id.contact_number);
            holder.setposition = (TextView) convertView.findViewById(R.id.setposition);
            holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YNContactUser user = mUsers.get(position);
        String letter = user.getNameLetters();
        // Example: letters A, A, B give headers on rows 0 and 2 only.
        boolean first = position == 0 || !letter.equals(mUsers.get(position - 1).getNameLetters());
        holder.catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.catalog.setText(letter);
        holder.name.setText(user.getName());
        holder.number.setText(user.getNumber());
        holder.setposition.setText(String.valueOf(user.getId()));
        // Boolean.TRUE.equals treats a missing id as unchecked instead of unboxing null.
        holder.item_cb.setChecked(Boolean.TRUE.equals(isSelected.get(user.getId())));
        return convertView;
    }

    /**
     * setposition and item_cb are public, so code that takes a row's tag can reach the id text and
     * the check box.
     */
    public static class ViewHolder {
        TextView catalog;
        TextView name;
        TextView number;
        public TextView setposition;
        public CheckBox item_cb;
    }
}
