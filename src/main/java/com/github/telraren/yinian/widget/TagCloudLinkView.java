/*
 * Lays out a list of Tag objects as inflated tag views that flow left to right and wrap onto new
 * rows inside a RelativeLayout, each optionally carrying a delete mark. drawTags records its
 * styling arguments but builds views only after the first global layout has set mInitialized; that
 * first layout callback then replays the stored arguments. Row wrapping compares measured tag
 * widths with the width captured in onSizeChanged. Tapping a tag reports it to the select
 * listener, and tapping a delete mark removes the tag, redraws and reports it to the delete
 * listener.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagCloudLinkView extends RelativeLayout {

	private static final int DEFAULT_TEXT_SIZE = 12;

	private static final int DEFAULT_TAG_LAYOUT_COLOR = Color
			.parseColor("#ffffff");

	private static final int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#ffffff");

	private static final int DEFAULT_DELETABLE_TEXT_COLOR = Color
			.parseColor("#ffffff");

	private static final String DEFAULT_DELETABLE_STRING = "×";

	private static final int INNER_VIEW_PADDING = 10;

	private static final int TAG_LAYOUT_TOP_MERGIN = 10;

	private static final int TAG_LAYOUT_LEFT_MERGIN = 10;

	private static final int LAYOUT_WIDTH_OFFSET = 5;

	private static final int HEIGHT_WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	private LayoutInflater mInflater;

	private Display mDisplay;

	private int mWidth;

	private int mHeight;

	private List<Tag> mTags = new ArrayList<Tag>();

	private List<View> mViews = new ArrayList<View>();

	private int mTagLayoutColor;

	private int mTagTextColor;

	private float mTagTextSize;

	private boolean mIsDeletable;

	private int mDeletableTextColor;

	private OnTagSelectListener mSelectListener;

	private OnTagDeleteListener mDeleteListener;

	private float mDeletableTextSize;

	private ViewTreeObserver mViewTreeObserber;

	private boolean mInitialized = false;

	/**
	 * These hold the arguments of the last drawTags call, which the first-layout callback and
	 * remove() replay; -1 in tagresid, tagTextColorRes or textsize selects the default branch in
	 * drawTags.
	 */
	int tagresid;int  tagTextColorRes= -1;
	float textsize;

	public TagCloudLinkView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initialize(ctx, attrs, 0);
	}

	public TagCloudLinkView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		initialize(ctx, attrs, defStyle);
	}

	private void initialize(Context ctx, AttributeSet attrs, int defStyle) {
		
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDisplay = ((WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mViewTreeObserber = this.getViewTreeObserver();
		mViewTreeObserber
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// Global layout fires on every layout pass, so the flag limits this to one
						// replay; after that, redraws happen only through drawTags or remove.
						if (!mInitialized) {
							mInitialized = true; 
							drawTags(tagresid, tagTextColorRes, textsize);
							}
					}
				});

		// 属性顺序：布局颜色、文字颜色、文字大小、可删除、删除文字颜色、删除文字大小
		TypedArray typeArray = ctx.obtainStyledAttributes(attrs,R.styleable.TagCloudLinkView, defStyle, defStyle);
		// 12sp converted to pixels for the current display, for example 24px when the scaled
		// density is 2; it is the fallback for both the tag and delete text sizes.
		float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, ctx.getResources().getDisplayMetrics());
		mTagLayoutColor = typeArray.getColor(0, DEFAULT_TAG_LAYOUT_COLOR);
		mTagTextColor = typeArray.getColor(1, DEFAULT_TAG_TEXT_COLOR);
		mTagTextSize = typeArray.getDimension(2, defaultTextSize);
		mIsDeletable = typeArray.getBoolean(3, false);
		mDeletableTextColor = typeArray.getColor(4, DEFAULT_TAG_TEXT_COLOR);
		mDeletableTextSize = typeArray.getDimension(5, defaultTextSize);
		typeArray.recycle();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
	}

	public int width() {
		return mWidth;
	}

	public int height() {
		return mHeight;
	}

	/**
	 * This only appends to the list; nothing appears until drawTags runs again.
	 */
	public void add(Tag tag) {
		mTags.add(tag);
	}

	public void drawTags(int resid,int  textColorRes, float textsize) {
		tagresid = resid; tagTextColorRes= textColorRes; this.textsize = textsize;
		if (mInitialized) {
			// Every call rebuilds all child views from mTags, so view ids restart at 1 and mViews
			// stays in the same order as mTags.
			removeAllViews();
			mViews.clear();

			float rowWidth = getPaddingLeft() + getPaddingRight();

			// index is the id given to the current tag view and pindex is the id of the first view
			// in the current row; the RelativeLayout rules refer to these ids to stack rows and
			// chain tags.
			int index  = 1;
			int pindex = 1;
			int listIndex = 0;
			for (Tag tag : mTags) {
				int position = listIndex;
				View tagLayout = mInflater.inflate(R.layout.tag, null);

				tagLayout.setId(index);
				mViews.add(tagLayout);

				if (tagresid != -1){
					tagLayout.setBackgroundResource(tagresid);
				} 

				TextView tagView = (TextView) tagLayout.findViewById(R.id.tag_txt);
				if(tag.getText()==null){
					tagView.setText("");
				}else{
					tagView.setText(tag.getText());
				}
				
				tagView.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING,
						INNER_VIEW_PADDING, INNER_VIEW_PADDING);
				// tagTextColorRes is a color resource id and textsize is in sp; the fallbacks use
				// the attribute color and the attribute size, which is already in pixels.
				if (tagTextColorRes != -1){
					tagView.setTextColor(getResources().getColor(tagTextColorRes));
				} else {
					tagView.setTextColor(mTagTextColor);
				}
				if (textsize != -1){
					tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
				} else {
					tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagTextSize);
				}
				final Tag ntag = tag;
				final int nposition = position;
				final TextView ntagView = tagView;
				tagView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mSelectListener != null) {
							mSelectListener.onTagSelected(ntag, nposition, tagLayout, ntagView);
						}
					}
				});

				// The width used for wrapping is the measured text plus padding on both sides,
				// plus the delete mark and its padding when tags are deletable.
				float tagWidth = tagView.getPaint().measureText(tag.getText() == null ? "" : tag.getText()) + 2 * INNER_VIEW_PADDING;
				TextView deletableView = (TextView) tagLayout
						.findViewById(R.id.delete_txt);
				if (mIsDeletable) {
					deletableView.setVisibility(View.VISIBLE);
					deletableView.setText(DEFAULT_DELETABLE_STRING);
					deletableView.setPadding(INNER_VIEW_PADDING,
							INNER_VIEW_PADDING, INNER_VIEW_PADDING,
							INNER_VIEW_PADDING);
					deletableView.setTextColor(mDeletableTextColor);
					deletableView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDeletableTextSize);

					deletableView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mDeleteListener != null) {
								Tag targetTag = ntag;
								// Removal and the redraw happen before the listener is told, and
								// only when a delete listener is set; the position is the tag's
								// index as of the last drawTags.
								remove(nposition);
								mDeleteListener.onTagDeleted(targetTag, nposition);
							}
						}
					});

					tagWidth += deletableView.getPaint().measureText( DEFAULT_DELETABLE_STRING)
							+ 2 * INNER_VIEW_PADDING;
				} else {
					deletableView.setVisibility(View.GONE);
				}
				

				LayoutParams lp = new LayoutParams(HEIGHT_WC, HEIGHT_WC);
				lp.setMargins(0, 0, 0, 0);
				// 当前行放不下时换到新的一行
				if (mWidth <= rowWidth + tagWidth
						+ LAYOUT_WIDTH_OFFSET) {
					// Example with width 300, no padding and tags 120, 120 and 80 wide: the first
					// fits (125 < 300) with no margin; the second fits (245) with a 10px left
					// margin, making rowWidth 250; the third gives 335 >= 300, so it goes below
					// view 1 with a 10px top margin and starts a new row of width 80.
					lp.addRule(RelativeLayout.BELOW, pindex);
					lp.topMargin = TAG_LAYOUT_TOP_MERGIN;
					rowWidth = getPaddingLeft() + getPaddingRight();
					pindex = index;
				} else {
					// A tag that stays in the row aligns its top with the row's first view and
					// sits right of the previous id; the first tag has no earlier id and gets no
					// left margin.
					lp.addRule(RelativeLayout.ALIGN_TOP, pindex);
					lp.addRule(RelativeLayout.RIGHT_OF, index - 1);
					if (index > 1) {
						lp.leftMargin = TAG_LAYOUT_LEFT_MERGIN;
						rowWidth += TAG_LAYOUT_LEFT_MERGIN;
					}
				}
				rowWidth += tagWidth;
				addView(tagLayout, lp);

				index ++;
				listIndex ++ ;
			}
		}
	}

	public List<Tag> getTags() {
		// This returns the live list, so changes made through it show on the next drawTags.
		return mTags;
	}

	public List<View> getViews() {
		return mViews;
	}

	public void remove(int position) {
		// List.remove throws IndexOutOfBoundsException for a position outside the list; the redraw
		// reuses the stored styling.
		mTags.remove(position);
		drawTags(tagresid, tagTextColorRes ,textsize);
	}

	public void setOnTagSelectListener(OnTagSelectListener selectListener) {
		mSelectListener = selectListener;
	}

	public void setOnTagDeleteListener(OnTagDeleteListener deleteListener) {
		mDeleteListener = deleteListener;
	}

	public interface OnTagSelectListener {
		public void onTagSelected(Tag tag, int position, View view, TextView textView);
	}

	public interface OnTagDeleteListener {
		public void onTagDeleted(Tag tag, int position);
	}

}
