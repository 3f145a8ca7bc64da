/*
 * On DOBASE, refills SelectedImg.base64Image with exactly 20 Base64 strings, built from thumbnails
 * of the images in SelectedImg.mSelectedImage. Each thumbnail is baseW pixels wide, with a height
 * taken from the matching ratio in the comma-separated wandh extra. UPDATEBASE is broadcast after
 * all 20 are added.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.YNImageUtils;

public class DoBase64Service extends BaseIntentService {
    private int baseW = 320;

    public DoBase64Service() {
        super("DoBase64Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.DOBASE":
                    String wh = intent.getExtras().getString("wandh");
                    getBase64All(wh);
                    break;
                default:
                    break;
            }
        }
    }

    private void getBase64All(String wh) {
        SelectedImg.base64Image.clear();
        String[] proportion = wh.split(",");
        // wandh must hold at least 20 width-to-height ratios, and mSelectedImage must not be
        // empty. Images repeat through i % size, so three selected images are used in the order
        // 0,1,2,0,1,...
        for(int i = 0;i<20;i++){

            // The height is baseW divided by the ratio, truncated. For example, a ratio of 1.6
            // gives 320 / 1.6 = 200.
            int height = (int) (baseW / Float.parseFloat(proportion[i]));
            SelectedImg.base64Image.add(YNImageUtils.bitmaptoString(YNImageUtils.getImageThumbnail(SelectedImg.mSelectedImage.get(i % SelectedImg.mSelectedImage.size()),baseW,height),100));
        }
        sendBroadcast(new Intent("com.github.telraren.UPDATEBASE"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
