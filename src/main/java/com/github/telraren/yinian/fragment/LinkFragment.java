/*
 * Shows the Connect tab with a custom-font title and two icons. Both icons open
 * PcIntroduceActivity. The second adds the extra weixin with value weixin, which is the only
 * difference between the two launches.
 */
package com.github.telraren.yinian.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.PcIntroduceActivity;

public class LinkFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    private ImageView iv_pc;
    private ImageView iv_weixin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_link,null);
        initView();
        return view;
    }

    private void initView() {
        TextView titlt_top = (TextView) view.findViewById(R.id.titlt_top);
        // The title font is loaded from the asset fzqk.ttf each time the view is created.
        titlt_top.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fzqk.ttf"));
        titlt_top.setText("连接");
        iv_pc = (ImageView) view.findViewById(R.id.iv_pc);
        iv_weixin = (ImageView) view.findViewById(R.id.iv_weixin);
        iv_pc.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pc:
                startActivity(new Intent(getActivity(),PcIntroduceActivity.class));
                break;
            case R.id.iv_weixin:
                startActivity(new Intent(getActivity(),PcIntroduceActivity.class).putExtra("weixin", "weixin"));
                break;
        }
    }
}
