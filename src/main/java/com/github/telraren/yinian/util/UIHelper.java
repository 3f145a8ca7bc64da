/*
 * Static helpers for sizing views against the screen and for styling short texts. Most size
 * methods read the default display's pixel width through WindowManager, subtract a dp margin
 * converted by DisplayUtils.dp2px, and then divide by a column count or scale by a fixed ratio.
 * Several build on getStatusDetailHigh or getVoiceCardHigh rather than reading the display again.
 * The Spannable builders pass user text through ToDBC and then stringFilter before placing styles,
 * so span offsets are counted on the filtered string. The class holds no state beyond two
 * constants, so every method can be called independently.
 */
package com.github.telraren.yinian.util;

import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.DisplayUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNLike;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
* @Description: <p>UI</p>
*/
public class UIHelper {
	public static final int MAX_IMG_COUNT = 90;
	public static final int MIN_IMG_COUNT = 1;

	/**
	 * Screen width minus a 110dp margin, split across three items; e.g. width 1080 and a 330px
	 * margin give (1080-330)/3 = 250.
	 */
	public static int getHigh(Context _context) {
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int itemwidth = (width - DisplayUtils.dp2px(_context, 110)) / 3;
		return itemwidth;
	}
	
	/**
	 * Four tiles share the width with three 1dp gaps between them, so the gaps are subtracted once
	 * before dividing by four.
	 */
	public static int getAlbumItemHighWidth(Context _context){
		int width = getScreenWidth(_context);
		int itemwidth = (width - DisplayUtils.dp2px(_context, 1)*3) / 4;
		return itemwidth;
	}
	
	/**
	 * Screen width minus 30dp; getTimeCardHigh, getsingeHigh and getDaySignHight all scale from
	 * this value.
	 */
	public static int getStatusDetailHigh(Context _context){
		int width = getScreenWidth(_context);
		int itemwidth = width - DisplayUtils.dp2px(_context, 30);
		return itemwidth;
	}
	
	public static int getTimelineDetailHigh(Context _context,int twidth,int tHigh){
		int width = getScreenWidth(_context);
		int itemwidth = (width - DisplayUtils.dp2px(_context, 30));
		// Scales the content width by the image's aspect ratio, multiplying before dividing to
		// keep integer precision; e.g. content 990 and an 800x600 image give 990*600/800 = 742.
		int iheight = itemwidth * tHigh / twidth;
		return iheight;
	}
	
	public static int getVoiceCardHigh(Context _context){
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		width = width - DisplayUtils.dp2px(_context, 20);
		// Keeps a 591:886 height-to-width ratio; e.g. 1020 * 591 / 886 = 680 after integer
		// truncation.
		return width * 591 / 886;
	}
	public static int getVoiceCardPicWidth(Context _context){
		int height = getVoiceCardPicHigh(_context);
		// Keeps the picture at a 345:359 width-to-height ratio, where the height is the card
		// height minus 70dp.
		int width = height * 345 / 359;
		return width;
	}
	
	public static int getVoiceCardPicHigh(Context _context){
		int height = getVoiceCardHigh(_context);
		return height - DisplayUtils.dp2px(_context, 70);
	}
	
	// 时光卡、记忆卡、日签、商品图片的高度，按屏幕宽度计算
	public static int getTimeCardHigh(Context _context){
		// Content width stretched by 359/345; e.g. 990 gives 355410/345 = 1030.
		return getStatusDetailHigh(_context) * 359 / 345;
	}

	public static int getMyTimeCardHigh(Context _context){
		return getTimeCardHigh(_context);
	}

	public static int getsingeHigh(Context _context){
		return getStatusDetailHigh(_context);
	}

	public static int getDaySignHight(Context _context){
		// Four thirds of the content width, e.g. 990 gives 1320.
		return getStatusDetailHigh(_context) * 4 / 3;
	}

	public static int getShopItemHigh(Context _context){
		return getScreenWidth(_context) / 2;
	}

	/**
	 * Raw pixel width of the default display, which is the base value for most size helpers here.
	 */
	public static int getScreenWidth(Context _context) {
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}
	public static int getScreenHeight(Context _context) {
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}
	public static int getAlbumStatusSingeHigh(Context _context) {
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Full width minus a 58dp margin; getAlbumStatusFourHigh returns the same value.
		int itemwidth = width - DisplayUtils.dp2px(_context, 58);
		return itemwidth;
	}
	
	public static int getAlbumStatusDoubleHigh(Context _context) {
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Same 58dp margin as the single case, halved for two columns.
		int itemwidth = (width - DisplayUtils.dp2px(_context, 58)) / 2;
		return itemwidth;
	}
	
	public static int getAlbumStatusMoreHigh(Context _context) {
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Same 58dp margin, divided into three columns.
		int itemwidth = (width - DisplayUtils.dp2px(_context, 58)) / 3;
		return itemwidth;
	}
	
	public static int getAlbumStatusFourHigh(Context _context) {
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		return width - DisplayUtils.dp2px(_context, 58);
	}
	
	public static int getAlbumStatusGdHigh(Context _context) {
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		//3列
		int itemwidth = (width - DisplayUtils.dp2px(_context, 30)) * 2 / 3 + DisplayUtils.dp2px(_context, 2);
		return itemwidth;
	}
	
	public static int getAlbumStatusNightHigh(Context _context){
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int itemwidth = width - DisplayUtils.dp2px(_context, 30) + DisplayUtils.dp2px(_context, 2);
		return itemwidth;
		
		
	}
	
	public static int getAlbumVideoSingleHigh(Context _context){
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Three quarters of the width left after a 30dp margin.
		return (width - DisplayUtils.dp2px(_context, 30)) * 3 / 4;
		
	}
	
	public static int getTmForeGdHigh(Context _context) {
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Width minus 100dp, split into four items.
		int itemwidth = (width - DisplayUtils.dp2px(_context, 100)) / 4;
		return itemwidth;
	}
	
	public static int getTmMoreGdHigh(Context _context) {
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		//3列
		int itemwidth = (width - DisplayUtils.dp2px(_context, 87)) * 2 / 3 + DisplayUtils.dp2px(_context, 2);
		return itemwidth;
	}
	

	  public static void collapseStatusBar(Context context) {
	        try {
	            // The status bar service is reached by its string name, and its collapse method is
	            // called through reflection.
	            Object statusBarManager = context.getSystemService("statusbar");
	            Method collapse;

	            // The method name depends on the API level: "collapse" up to 16 and
	            // "collapsePanels" after that.
	            if (Build.VERSION.SDK_INT <= 16) {
	                collapse = statusBarManager.getClass().getMethod("collapse");
	            }
	            else {
	                collapse = statusBarManager.getClass().getMethod("collapsePanels");
	            }
	            collapse.invoke(statusBarManager);
	        }
	        catch (Exception localException) {
	            localException.printStackTrace();
	        }
	    }
	    public static int dip2px(Context context, float dpValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        // Adding 0.5 before truncating rounds positive results to the nearest pixel; e.g. 5dp
	        // at density 2.75 gives 13.75 + 0.5, which truncates to 14.
	        return (int) (dpValue * scale + 0.5f);
	    }

	    /**
	     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	     */
	    public static int px2dip(Context context, float pxValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        // Reverses dip2px with the same half-up rounding; e.g. 14px at density 2.75 gives 5.09
	        // + 0.5, which truncates to 5.
	        return (int) (pxValue / scale + 0.5f);
	    }
	    
	    
	    public static int getStatusBarHeight(Context context){
	    	 // Looks up the platform's own status_bar_height dimen. getIdentifier returns 0 when
	    	 // the resource is absent, and then this method returns 0.
	    	 int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    	 if (resourceId > 0) {
	    	  return context.getResources().getDimensionPixelSize(resourceId);
	    	 }
	    	 return 0;
	    	 }
	    public static void showLogCompletion(String MSG,int firstLength){
	    			//MSG这个字符串是需要截取的值
	    		if(MSG.length()>firstLength){
	    		Log.i("xjs", ""+MSG.substring(0, firstLength));
	    		 if((MSG.length()-firstLength)>firstLength){
	    		//递归
	    		 showLogCompletion(MSG.substring(firstLength, MSG.length()), firstLength);
	    		 }else{
	    		Log.i("xjs", ""+MSG.substring(firstLength, MSG.length()));
	    		 }
	    		}else{
	    		Log.i("xjs", ""+MSG);
	    		} 
	    	}
	    
	    /**
		  * 全角转半角
		  *
		  * @param input
		  * String.
		  * @return 半角字符串
		  */
				public static String ToDBC(String input) {
				 char[] c = input.toCharArray();
				 for (int i = 0; i< c.length; i++) {
				 // 12288 is the ideographic space U+3000, which becomes an ASCII space.
				 if (c[i] == 12288) {
				 c[i] = (char) 32;
				 continue;
				 }
				
				 // Full-width forms 65281..65374 move down by 65248 to ASCII 33..126; e.g. the
				 // full-width '!' 65281 becomes 33.
				 if (c[i]> 65280&& c[i]< 65375)
				 c[i] = (char) (c[i] - 65248);
				 }
				 return new String(c);
				}
				
				/**
				 * 去掉一些文件里不需要的字符
				 *
				 * @param text
				 * 要处理的字符串
				 * @return 处理后的字符串
				 */
				public static String stringFilter(String text){
				    String str="";
				    // Swaps full-width brackets, '!' and ':' for ASCII, then strips 『』 and trims
				    // the ends. Because getCommentContent and getZanlistContent call ToDBC first,
				    // '!' and ':' usually arrive here already converted.
				    text=text.replaceAll("【","[").replaceAll("】","]").replaceAll("！","!").replaceAll("：",":");
				    str = "[『』]";
				    text=Pattern.compile(str).matcher(text).replaceAll("").trim();
				    return text;
				}
				
				/**
				 * 将List<String>数据分片
				 *
				 * @param source
				 * @param size
				 * @return
				 */
				public static List<List<String>> createList(List<String> source, int size) {
				    List<List<String>> result = new ArrayList<List<String>>();
				    // Ceiling division gives the number of chunks; e.g. 7 items with size 3 give 3
				    // chunks: [0..2], [3..5] and [6]. An empty source gives an empty result.
				    int x = (source.size() % size == 0) ? (source.size() / size) : (source.size() / size + 1);
				    for (int i = 0; i < x; i++) {
				        List<String> subList = new ArrayList<String>();
				        for (int j = i * size; j <= size * (i + 1) - 1; j++) {
				            // Skips indexes past the end, so the last chunk may be shorter than
				            // size.
				            if (j <= source.size() - 1) {
				                subList.add(source.get(j)); 
				            }
				        }
				        result.add(subList);
				    }
				    return result;
				}
		    
				public static Spanned getTextHtml(final Context context,String text){
					Html.ImageGetter imgGetter = new Html.ImageGetter() {  
	                   
	                    public Drawable getDrawable(String source) {  
	                        Drawable drawable = null;  
	                        // Each img src must be a decimal drawable resource id; anything else
	                        // makes parseInt throw.
	                        int id = Integer.parseInt(source);
	                        drawable = context.getResources().getDrawable(id);
	                        // Html needs bounds set before it can draw the drawable, so the
	                        // drawable's intrinsic size is used.
	                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
	                        return drawable;  
	                    }  
	                }; 
	                return Html.fromHtml(text, imgGetter, null);
				}
				
				public static boolean juideIsContionMe(List<YNLike> likelists,int userid){
					// Linear scan that returns true at the first like whose user id matches.
					for (int i = 0; i < likelists.size(); i++) {
						if(likelists.get(i).getLikeUserID() == userid){
							return true;
						}
						
					}
					return false;
				}
				
				public static int getCameraPublishImgHigh(Context con){
					WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					// Screen width minus a 28dp margin.
					int itemwidth = width - DisplayUtils.dp2px(con, 28);
					return itemwidth;
				}
				   /**
				    * @Description: 获取视频缩略图
				    * @param  url
				    * @return
				    */
				public static Bitmap getVideoThumbnail(String url){
					// An empty url returns null before any retriever is created.
					if (StringUtils.isEmpty(url)) {
						 return null;
					 }
					 MediaMetadataRetriever media = null;
					 try {
						 media = new MediaMetadataRetriever();
						 media.setDataSource(url);
						 // Any failure while setting the source or grabbing the frame falls
						 // through to the final null.
						 return media.getFrameAtTime();
					 } catch(Exception ex) {
					 } finally {
						 // The retriever is released on every path, and any exception from release
						 // is ignored.
						 if (media != null) {
							 try {
								 media.release();
							 } catch (Exception e) {
							 }
						 }
					 }
					return null;
				}
				
				
				 /**
				 * @param listView
				 * @param px
				 * @Title: setListViewHeightBasedOnChildren
				 * @Description: 为listView重新设置高度
				 */
				public static void setListViewHeightBasedOnChildren(	
									ListView listView, int px) {
								// 获取ListView对应的Adapter
								ListAdapter listAdapter = listView.getAdapter();
								// Without an adapter, the ListView's height is left untouched.
								if (listAdapter == null) {
								return;
								}
								
								int totalHeight = 0;
								for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
								// Each item is inflated fresh with no convertView. measure(0, 0)
								// passes UNSPECIFIED specs, so each item reports its natural
								// height.
								View listItem = listAdapter.getView(i, null, listView);
								listItem.measure(0, 0); // 计算子项View 的宽高
								totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
								}
								
								ViewGroup.LayoutParams params = listView.getLayoutParams();
								// Adds one divider between each pair of items plus the caller's
								// extra px; e.g. 3 items of 100 with a divider of 2 and px 10 give
								// 300 + 4 + 10 = 314.
								params.height = totalHeight
								+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
								+ px;
								listView.setLayoutParams(params);
				
				}
				
				
				 /**
				 * 评论列表项的内容
				 */
				public static Spannable getCommentContent(Context contex,YNComment comment) {
					// Any commented-user id other than 10 builds "A回复B: text". Id 10 builds the
					// plain "A: text" form instead.
					if(comment.getCommentedUser().getUserid() != 10){
						String content = comment.getCommentUser().getUnickname() + "回复" + comment.getCommentedUser().getUnickname() + stringFilter(ToDBC(":  " + comment.getCcontent()));
						//字体、颜色变化
						Spannable text = new SpannableString(content);
						text.setSpan(new TextAppearanceSpan(contex,R.style.item_comment_text_style4), 0, comment.getCommentUser().getUnickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The second span skips the two characters of 回复 and ends one past B to
						// include the colon. E.g. with A="AAA" and B="BB", the spans are [0,3),
						// [5,8) and [8,end).
						text.setSpan(new TextAppearanceSpan(contex,R.style.item_comment_text_style4), comment.getCommentUser().getUnickname().length() + 2, comment.getCommentUser().getUnickname().length() + 2 + comment.getCommentedUser().getUnickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						text.setSpan(new TextAppearanceSpan(contex,R.style.item_comment_text_style5), comment.getCommentUser().getUnickname().length() + 2 + comment.getCommentedUser().getUnickname().length() + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						return text;
					}else{
						String content = comment.getCommentUser().getUnickname() + stringFilter(ToDBC(":  " + comment.getCcontent()));
						Spannable text = new SpannableString(content);
						// In this form, the first span covers the nickname plus its colon, and the
						// rest takes style5.
						text.setSpan(new TextAppearanceSpan(contex,R.style.item_comment_text_style4), 0, comment.getCommentUser().getUnickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						text.setSpan(new TextAppearanceSpan(contex,R.style.item_comment_text_style5), comment.getCommentUser().getUnickname().length() + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						return text;
					}
				}
				
				public static Spannable getZanlistContent(Context contex,String nickname) {
					String nicktext = stringFilter(ToDBC(nickname) + " 已点赞");
					// Offsets are taken from the filtered string, because stringFilter may trim
					// leading spaces. E.g. "Tom 已点赞" has length 7 and nickEnd 4, so the name and
					// its space are styled apart from the three-character marker. Math.max keeps
					// nickEnd from going below 0.
					int nickEnd = Math.max(0, nicktext.length() - "已点赞".length());
					Spannable text = new SpannableString(nicktext);
					text.setSpan(new TextAppearanceSpan(contex,R.style.item_comment_text_style4), 0, nickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					text.setSpan(new TextAppearanceSpan(contex,R.style.item_zanlist_text_style1), nickEnd, nicktext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					return text;
				}
				
				public static Spannable getImageEditLocationContent(Context contex,String address) {
					String loctext = "发布于  " + address;
					Spannable text = new SpannableString(loctext);
					// The three-character label takes style1, and the spaces and address take
					// style2.
					text.setSpan(new TextAppearanceSpan(contex,R.style.imageedit_location_text_style1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					text.setSpan(new TextAppearanceSpan(contex,R.style.imageedit_location_text_style2), 3, loctext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					return text;
				}
				public static Spannable getImageEditTransferContent(Context contex,String address) {
					String loctext = "同步到相册  " + address;
					Spannable text = new SpannableString(loctext);
					// Same split as the location line, with a five-character label.
					text.setSpan(new TextAppearanceSpan(contex,R.style.imageedit_location_text_style1), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					text.setSpan(new TextAppearanceSpan(contex,R.style.imageedit_location_text_style2), 5, loctext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					return text;
				}
				
				
		public static Spannable getStatusEplaceContent(Context contex,String address) {
					String loctext = "在    " + address;
					Spannable text = new SpannableString(loctext);
					Drawable drawable = contex.getResources().getDrawable(R.drawable.ic_itemstatus_location);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE); 
					// Replaces the character at index 2, one of the spaces after 在, with the
					// location icon aligned to the text baseline.
					text.setSpan(span, 2,  3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
					return text;
				}
		
		
		   public static void Dialogheimingdan(Context _context) {
				final AlertDialog.Builder ab = new AlertDialog.Builder(_context);
				final AlertDialog dialog = ab.create();
				// The dialog cannot be cancelled by back or an outside touch, so the sure button
				// is its only way out.
				dialog.setCancelable(false);
				// show() runs before setContentView so that the custom layout replaces the content
				// AlertDialog installs when first shown; ZhiDaoLeDialog follows the same order.
				dialog.show();
				Window window = dialog.getWindow();
				// 设置窗口的内容页面,dialog_heimingdan.xml文件中定义view内容
				window.setContentView(R.layout.dialog_heimingdan);
				// 确定按钮
				View ep_sure = window.findViewById(R.id.btn_ep_sure);
				ep_sure.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
	 }
		   
		   /**
		    * 知道了dialog
		    */
		   public static void ZhiDaoLeDialog(Context _context,String text) {
			   AlertDialog.Builder ab = new AlertDialog.Builder(_context);
			   // This dialog is cancelable, unlike Dialogheimingdan.
			   ab.setCancelable(true);
				final AlertDialog dialog = ab.create();

				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.yn_dialog_zhidaole);
				// The transparent window background lets the layout's own background show through.
				window.setBackgroundDrawableResource(R.color.transparent);
				WindowManager.LayoutParams params =dialog.getWindow().getAttributes();
				// The width is applied through window attributes after show(), leaving 130dp of
				// side margin.
				params.width = getScreenWidth(_context) - DisplayUtils.dp2px(_context, 130);
				dialog.getWindow().setAttributes(params);
				TextView tv = (TextView) window.findViewById(R.id.zhidaole_text);
				View cb = window.findViewById(R.id.zhidaole_cancel);
				
				cb.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 dialog.dismiss();
					 }
				});
				tv.setText(text);

	 }
			  
}
