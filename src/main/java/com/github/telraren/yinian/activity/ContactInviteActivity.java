/*
 * Lists the phone's contacts grouped by the first letter of their pinyin, with a sticky letter
 * header, a search filter and multi-select, and sends the chosen numbers as an invitation to the
 * current album's group. initView loads the contacts through GetContactUser and tags each one with
 * a letter in filledData. It sorts them with PinyinComparator and hands them to
 * ContactGroupUserAdapter. Selection lives in the adapter's isSelected map, and the menu's invite
 * action reads it in checkeInfo. checkeInfo builds a comma-separated number list for doPost. The
 * SectionIndexer methods map list positions to letters and back, and the scroll listener uses them
 * to place the header.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.ContactGroupUserAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNContactUser;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.utils.CharacterParser;
import com.github.telraren.yinian.utils.GetContactUser;
import com.github.telraren.yinian.utils.PinyinComparator;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.TrimNumberUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 邀请联系人
 */
public class ContactInviteActivity extends BaseActivity implements SectionIndexer {
    private CharacterParser characterParser;
    private List<YNContactUser> SourceDateList;
    private ContactGroupUserAdapter contactUserAdapter;
    private EditText searchEditText;
    private ListView sortListView;
    private TextView title;
    private LinearLayout titleLayout;
    /**
     * Starts at -1 so that the first onScroll call always sets the header text.
     */
    private int lastFirstVisibleItem = -1;
    private PinyinComparator pinyinComparator;
    private TextView tvNofriends;
    private String gId;
    /**
     * Taken from YNSingleton, so the current album must be set before this screen opens; gId comes
     * from its group id.
     */
    private YNAlbum curAlbum;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_contact);
        initView();
    }

    private void initView() {
        curAlbum = YNSingleton.getInstance().getCurAlbum();
        gId = String.valueOf(curAlbum.getGroupid());
        mToolbar = (Toolbar) findViewById(R.id.contact_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        //拿到所有的联系人
        GetContactUser.GetContactUser(this);
        titleLayout = (LinearLayout) this.findViewById(R.id.title_layout);
        title = (TextView) this.findViewById(R.id.title_layout_catalog);
        tvNofriends = (TextView) this.findViewById(R.id.title_layout_no_friends);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sortListView = (ListView) findViewById(R.id.lv_contact_user_list);
        sortListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //应为使用了静态Map集合，可以直接判断值的选择情况
                ContactGroupUserAdapter.ViewHolder Vholder = (ContactGroupUserAdapter.ViewHolder) view.getTag();
                Vholder.item_cb.toggle();
                contactUserAdapter.getIsSelected().put(Integer.parseInt(Vholder.setposition.getText().toString()), Vholder.item_cb.isChecked());
            }
        });
        SourceDateList = filledData(GetContactUser.lists);
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        contactUserAdapter = new ContactGroupUserAdapter(SourceDateList, this);
        sortListView.setAdapter(contactUserAdapter);
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // section is the letter code of the first visible row, and nextSecPosition is
                // where the next row's letter group starts; they are used to decide whether the
                // header must be pushed up.
                if (ContactInviteActivity.this.SourceDateList.size() > 0) {
                    int section = ContactInviteActivity.this.getSectionForPosition(firstVisibleItem);
                    int nextSection = ContactInviteActivity.this.getSectionForPosition(firstVisibleItem + 1);
                    int nextSecPosition = ContactInviteActivity.this.getPositionForSection(+nextSection);
                    // The header margin and text are reset only when the top row changes.
                    if (firstVisibleItem != ContactInviteActivity.this.lastFirstVisibleItem) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        title.setText(SourceDateList.get(getPositionForSection(section)).getNameLetters());
                    }
                    // The next row opens a new letter group, so the header is shifted up by
                    // however much of it the top row no longer covers.
                    if (nextSecPosition == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                            if (bottom < titleHeight) {
                                // Example: header height 60 and top row bottom 40 give topMargin
                                // -20, sliding the header up by 20.
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int) pushedDistance;
                                titleLayout.setLayoutParams(params);
                            } else {
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }
        });
        searchEditText = (EditText) this.findViewById(R.id.et_serch_text);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当文本变化是，悬浮条应该被隐藏
                ContactInviteActivity.this.titleLayout.setVisibility(View.GONE);
                //根据输入框输入值的改变来过滤搜索
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private List<YNContactUser> filledData(List<YNContactUser> date) {
        // Mutates the given list in place and returns the same list: a pinyin result starting with
        // "b" gets "B", and one starting with a digit or symbol gets "#".
        for (int i = 0; i < date.size(); i++) {
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                date.get(i).setNameLetters(sortString.toUpperCase());
            } else {
                date.get(i).setNameLetters("#");
            }
        }
        return date;
    }

    private void filterData(String s) {
        List<YNContactUser> filterDateList = new ArrayList<>();
        // An empty query restores the full list (the same list object); otherwise a contact
        // matches if the name contains the query or its pinyin starts with it, case-sensitively.
        if (TextUtils.isEmpty(s)) {
            filterDateList = SourceDateList;
            tvNofriends.setVisibility(View.GONE);
        } else {
            filterDateList.clear();
            for (YNContactUser sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(s.toString()) != -1 || characterParser.getSelling(name).startsWith(s.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        contactUserAdapter.updateListView(filterDateList);
        // The no-match message is shown only when the filtered list ends up empty.
        if (filterDateList.size() == 0) {
            tvNofriends.setVisibility(View.VISIBLE);
        } else {
            tvNofriends.setVisibility(View.GONE);
        }
    }

    /**
     * 实现SectionIndexer的方法
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int i) {
        // An empty contact list closes the screen and reports section 0.
        if (SourceDateList.size() <= 0) {
            finish();
            return 0;
        } else {
            if (i < SourceDateList.size()) {
                // The section is the letter's char code, so "B" gives 66; a position past the end
                // gives 0.
                return SourceDateList.get(i).getNameLetters().charAt(0);
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getPositionForSection(int i) {
        // Linear scan for the first contact whose upper-cased letter equals the code, so 66 finds
        // the first "B" row; it returns -1 if there is none.
        for (int j = 0; j < SourceDateList.size(); j++) {
            String sortStr = SourceDateList.get(j).getNameLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == i) {
                return j;
            }
        }
        return -1;
    }

    private void doPost(String invateStr) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // The comma-joined numbers are passed through StringUtils.delLastTag before sending,
        // together with the group id and the current user id.
        mParam.put("phonenumber", StringUtils.delLastTag(invateStr));
        mParam.put("groupid", gId);
        mParam.put("userid", String.valueOf(application.getCurID()));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynInvite))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resInvate = gson.fromJson(s, YNCommonResponse.class);
                        // The screen closes only when ReqUtils accepts the response code;
                        // otherwise it stays open with an error toast.
                        if (ReqUtils.isSuccess(resInvate.getCode())) {
                            finish();
                        } else {
                            showToast("哎呀，系统迷糊了 哦多克~~~");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    private void checkeInfo() {
        //遍历静态保存的选择状态来判断哪个项目被选择了
        String tempNum = "";
        String tempName = "";
        HashMap<Integer, Boolean> invateYes = contactUserAdapter.getIsSelected();

        // Walks the map's keys 0 to size-1; for each true key it appends the trimmed number of
        // every contact whose id equals that key, each followed by a comma, so key 1 gives
        // "number,".
        for (int i = 0; i < invateYes.size(); i++) {
            if (invateYes.get(i)) {
                for (int j = 0; j < SourceDateList.size(); j++) {
                    //拿到选择项目的号码，并清理号码格式
                    if (SourceDateList.get(j).getId() == i) {
                        tempNum += TrimNumberUtils.trimTelNum(SourceDateList.get(j).getNumber()) + ",";
                        tempName += SourceDateList.get(j).getName() + ",";
                    }
                }
            }
        }
        // Nothing selected gives a prompt; otherwise the post starts and the "sent" toast appears
        // at once, before the server answers.
        if (tempNum.trim().length() <= 0) {
            showToast("请选择联系人");
        } else {
            doPost(tempNum);
            showToast("邀请已发出");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_invite, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's navigation icon arrives as android.R.id.home and closes the screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_invite:
                // After starting the invite, control falls through to the superclass handler.
                checkeInfo();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing is keyed by the class simple name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
