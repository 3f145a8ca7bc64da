/*
 * Starts camera capture and gallery picks for a result, and resolves image Uris to file paths.
 * Before capture it inserts an empty media store record, passes its Uri to the camera as the
 * output and keeps it in a static field for the result handler; deleteImageUri removes that record
 * when the caller discards it. getImageAbsolutePath19 tries file Uris, then document Uris by
 * provider authority, then other content Uris, mostly ending in a DATA column lookup through
 * getDataColumn.
 */
package com.github.telraren.yinian.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 拍照、选图及图片路径工具
 */
public class ImageUtils {
    // 拍照、相册的请求码，调用方在onActivityResult中判断
    public static final int REQUEST_CODE_FROM_CAMERA = 5001;
    public static final int REQUEST_CODE_FROM_ALBUM = 5002;

    // 最近一次拍照的保存位置（媒体库中的记录）
    public static Uri imageUriFromCamera;

    // 拍照，照片存到imageUriFromCamera
    public static void pickImageFromCamera(Activity activity) {
        imageUriFromCamera = createImageUri(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
        activity.startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
    }

    // 从相册选一张图，结果的data.getData()为图片地址
    public static void pickImageFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
    }

    private static Uri createImageUri(Context context) {
        ContentValues values = new ContentValues();
        // The millisecond timestamp makes each display name differ between calls.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "yinian_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The record exists before the camera writes anything, so it stays unless deleteImageUri
        // removes it.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    // 取消拍照时删掉预先建立的媒体库记录
    public static void deleteImageUri(Context context, Uri uri) {
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }

    // 由图片Uri（file://、content://或4.4起的文档Uri）得到文件的绝对路径，得不到时为null
    public static String getImageAbsolutePath19(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // For a file Uri the path part already is the file path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "type:rest", e.g. "primary:DCIM/a.jpg" splits into
            // "primary" and "DCIM/a.jpg".
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume is resolved, e.g. "primary:DCIM/a.jpg" gives the
                    // external storage directory + "/DCIM/a.jpg"; other volumes give null.
                    return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    // After a "raw:" prefix the rest of the id is already a path.
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    try {
                        // Otherwise the id must be a numeric row id; a non-numeric id gives null.
                        return getDataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    // The last part of the id becomes the _ID, so "image:42" selects row 42, and
                    // the images table is queried whatever the id's type.
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[split.length - 1]});
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content Uris are asked for the DATA column directly; a failed lookup gives
            // null.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A missing DATA column throws here, and the catch below turns that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // 缩放到指定宽高
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // Width and height are set independently, so the aspect ratio isn't kept; true enables
        // filtering for smoother scaling.
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }
}
