/*
 * Converts a generic share request into YiXin SDK YXMessage objects. The constructor stores the
 * request and its media and classifies them once with getMediaType. createMessage then dispatches
 * on that type to the text, image, music, video or text-plus-image builders, while getYXMessage
 * handles only image media. Text-plus-image and getYXMessage both end in getShareWebPage, which
 * wraps a target URL in a web-page message and falls back to plain text when there are no
 * thumbnail bytes. disposeText can be applied to a finished message to cut its title and
 * description to byte limits.
 */
package com.umeng.socialize.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.media.UMediaObject.MediaType;
import com.umeng.socialize.net.utils.SocializeNetUtils;
import com.umeng.socialize.utils.BitmapUtils;
import com.umeng.socialize.utils.Log;

import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXMusicMessageData;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXVideoMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.File;

public class YiXinShareContent extends SimpleShareContent {

    /**
     * Read directly for mText and mTitle by the music, video and web-page builders, instead of
     * going through the superclass getters.
     */
    private ShareContent mShareContent;
    private UMediaObject mShareMedia;

    protected String TAG = getClass().getSimpleName();

    /**
     * Set once in the constructor; createMessage dispatches on this cached value and does not
     * reclassify the media.
     */
    public MediaType mMediaType = null;

    /**
     * 易信的缩略图大小等限制
     */
    private static final int mThumbSize = 200;
    /**
     * Title and description byte limits used by disposeText; lengths are measured with
     * String.getBytes() in the platform default charset.
     */
    private static final int mTitleLimit = 512;
    private static final int mDescriptionLimit = 1024;
    private static final int mThumbLimit = 64 * 1024; // 64k

    public YiXinShareContent(ShareContent shareContent) {
        super(shareContent);
        mShareContent = shareContent;
        mShareMedia = shareContent.mMedia;

        mMediaType = getMediaType(mShareMedia);
    }

    /**
     * Only UMImage media with a non-null request produce a message, and that message is built by
     * the web-page path, not the image path; every other media type returns null.
     */
    public YXMessage getYXMessage() {
        if (mShareMedia instanceof UMImage  && mShareContent != null) {
            return getShareTextAndImage();
        }
        return null;
    }

    /**
     * Builds an image message with a thumbnail from one of three sources: a URL or path string, a
     * file, or raw bytes.
     */
    private YXMessage getImagemessage() {
        UMImage shareImage = (UMImage) mShareContent.mMedia;
        YXImageMessageData imageObject = new YXImageMessageData();
        Bitmap image = null;

        // A string that passes startWithHttp goes to imageUrl; any other string is treated as a
        // local path. The thumbnail is decoded from the separate thumb source when one is set,
        // otherwise from the same string.
        if (shareImage.isUrlMedia()) {
            String imageUrl = shareImage.toUrl();
            if (SocializeNetUtils.startWithHttp(imageUrl)) {
                imageObject.imageUrl = imageUrl;
            } else {
                imageObject.imagePath = imageUrl;
            }
            Bitmap thumb = null;
            if (!TextUtils.isEmpty(shareImage.getThumb())) {
                thumb = BitmapUtils.getBitmapFromFile(shareImage.getThumb(), mThumbSize, mThumbSize);
            } else {
                thumb = BitmapUtils.getBitmapFromFile(imageUrl, mThumbSize, mThumbSize);
            }
            // Uses BitmapUtils.createThumb from the utility class, not this class's createThumb.
            image = BitmapUtils.createThumb(thumb, 220.0F);
        } else {
            File file = shareImage.asFileImage();
            if (file != null) {
                imageObject.imagePath = file.getAbsolutePath();
                Bitmap img = BitmapUtils.getBitmapFromFile(imageObject.imagePath, mThumbSize, mThumbSize);
                image = BitmapUtils.createThumb(img, 220.0F);
            } else {
                // With neither URL nor file, the raw bytes are sent as-is and also decoded and
                // squeezed to a fixed 200x200 thumbnail whatever the aspect ratio; the full-size
                // decode is recycled right away.
                imageObject.imageData = shareImage.toByte();
                if (imageObject.imageData != null && imageObject.imageData.length > 0) {
                    BitmapFactory.Options options = BitmapUtils.getBitmapOptions(imageObject.imageData);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageObject.imageData, 0,
                            imageObject.imageData.length, options);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        image = Bitmap.createScaledBitmap(bitmap, mThumbSize, mThumbSize, true);
                        bitmap.recycle();
                    }
                }
            }
        }

        YXMessage msg = new YXMessage();
        msg.messageData = imageObject;
        // Thumbnail bytes are taken before the bitmap is recycled, so the message keeps its data
        // after the recycle below.
        msg.thumbData = BitmapUtils.bitmap2Bytes(image);

        if (image != null && !image.isRecycled()) {
            Log.d("###易信缩略图width = " + image.getWidth() + ", height = " + image.getHeight());
            image.recycle();
        }

        return msg;
    }

    private YXMessage getShareTextAndImage() {
        return getShareWebPage();
    }

    /**
     * Cuts an over-long field to its first bytes and decodes them again. For example, a 600-byte
     * title becomes the string decoded from bytes 0 to 511; because the test is >=, a title of
     * exactly 512 bytes is re-decoded from the same 512 bytes.
     */
    public void disposeText(YXMessage resultMessage) {
        // 标题和描述超过易信的字节长度限制时截断
        if (!TextUtils.isEmpty(resultMessage.title)) {
            if (resultMessage.title.getBytes().length >= mTitleLimit) {
                resultMessage.title = new String(resultMessage.title.getBytes(), 0, 512);
            }
        }
        if (!TextUtils.isEmpty(resultMessage.description)) {
            if (resultMessage.description.getBytes().length >= mDescriptionLimit) {
                resultMessage.description = new String(resultMessage.description.getBytes(), 0, 1024);
            }
        }
    }

    /**
     * Returns null when mMediaType is null or is a type that none of these branches handles.
     */
    public Object createMessage() {
        if (mMediaType == MediaType.IMAGE) {
            return getShareImage();
        } else if (mMediaType == MediaType.MUSIC) {
            return getShareMusic();
        } else if (mMediaType == MediaType.TEXT) {
            return getShareText();
        } else if (mMediaType == MediaType.TEXT_IMAGE) {
            return getShareTextAndImage(getText(), mShareMedia);
        } else if (mMediaType == MediaType.VEDIO) {
            return getVideoMessage();
        }
        return null;
    }

    /**
     * The same text goes into the message data and the description.
     */
    protected Object getShareText() {
        YXTextMessageData textObject = new YXTextMessageData();
        textObject.text = getText();

        YXMessage msg = new YXMessage();
        msg.messageData = textObject;
        msg.description = getText();

        return msg;
    }

    /**
     * Same three-source logic as getImagemessage, but thumbnails come from this class's
     * createThumb and the file branch is chosen by the file's path string.
     */
    protected Object getShareImage() {
        UMImage shareImage = (UMImage) mShareMedia;
        YXImageMessageData imageObject = new YXImageMessageData();
        Bitmap image = null;

        if (shareImage.isUrlMedia()) {
            // 网络图片
            String imageUrl = shareImage.toUrl();
            if (SocializeNetUtils.startWithHttp(imageUrl)) {
                imageObject.imageUrl = imageUrl;
            } else {
                imageObject.imagePath = imageUrl;
            }
            Bitmap thumb = null;
            if (!TextUtils.isEmpty(shareImage.getThumb())) {
                thumb = BitmapUtils.getBitmapFromFile(shareImage.getThumb(), mThumbSize, mThumbSize);
            } else {
                thumb = BitmapUtils.getBitmapFromFile(imageUrl, mThumbSize, mThumbSize);
            }
            Log.d(TAG, "### 图片url = " + imageUrl);

            // For example, a 100x300 decoded thumb is scaled by 220/100 to 220x660.
            image = createThumb(thumb, 220.0F);
        } else {
            Log.d(TAG, "### 分享到易信的为本地或者资源图片");

            // The file's string form is used as the path, and the raw-byte branch runs when there
            // is no file or that string is empty.
            File imageFile = shareImage.asFileImage();
            String imageFileName = imageFile == null ? null : imageFile.toString();
            if (!TextUtils.isEmpty(imageFileName)) {
                imageObject.imagePath = imageFileName;
                Bitmap img = BitmapUtils.getBitmapFromFile(imageFileName, mThumbSize, mThumbSize);
                image = createThumb(img, 220.0F);

                Log.d(TAG, "#### 图片路径  : " + imageFileName);
            } else {
                imageObject.imageData = shareImage.toByte();
                if (imageObject.imageData != null && imageObject.imageData.length > 0) {
                    BitmapFactory.Options options = BitmapUtils.getBitmapOptions(imageObject.imageData);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageObject.imageData, 0,
                            imageObject.imageData.length, options);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        image = Bitmap.createScaledBitmap(bitmap, mThumbSize, mThumbSize, true);
                        bitmap.recycle();
                    }
                }
            }
        }

        YXMessage msg = new YXMessage();
        msg.messageData = imageObject;
        msg.thumbData = BitmapUtils.bitmap2Bytes(image);

        if (image != null && !image.isRecycled()) {
            image.recycle();
        }

        return msg;
    }

    /**
     * Both parameters are ignored; the web-page builder reads the stored fields instead.
     */
    protected Object getShareTextAndImage(String text, UMediaObject mShareMedia) {
        return getShareWebPage();
    }

    private YXMessage getShareMusic() {
        UMusic music = (UMusic) mShareMedia;
        String text = mShareContent.mText;

        YXMusicMessageData player = new YXMusicMessageData();
        String targetUrl = music.getTargetUrl();
        player.musicUrl = TextUtils.isEmpty(targetUrl) ? music.toUrl() : targetUrl;
        player.musicDataUrl = music.toUrl();

        YXMessage msg = new YXMessage();
        msg.messageData = player;
        msg.title = music.getTitle();
        msg.description = text;

        // Thumbnails above 32 KB are compressed with a 32 KB target; smaller ones are read again
        // and used unchanged. Without a thumb image, thumbData stays unset.
        if (music.getThumbImage() != null) {
            byte[] data = music.getThumbImage().asBinImage();
            if (data != null && data.length > (32 * 1024)) {
                data = BitmapUtils.compressBitmap(data, 32 * 1024);
                msg.thumbData = data;
            } else {
                msg.thumbData = music.getThumbImage().asBinImage();
            }
        }

        return msg;
    }

    private YXMessage getVideoMessage() {
        UMVideo video = (UMVideo) mShareMedia;
        String text = mShareContent.mText;

        YXVideoMessageData vide = new YXVideoMessageData();
        vide.videoUrl = video.toUrl();

        YXMessage msg = new YXMessage(vide);
        msg.title = video.getTitle();
        msg.description = text;

        if (video.getThumbImage() != null) {
            byte[] data = video.getThumbImage().asBinImage();
            // The threshold here is 64 KB, but oversized thumbnails are compressed toward 56 KB.
            if (data != null && data.length > (64 * 1024)) {
                data = BitmapUtils.compressBitmap(data, 56 * 1024);
                msg.thumbData = data;
            } else {
                msg.thumbData = video.getThumbImage().asBinImage();
            }
        }
        return msg;
    }

    /**
     * Title, description, target URL and thumbnail bytes are taken from a UMWebPage or a UMImage.
     * For any other media they stay null, which sends the result down the plain-text fallback.
     */
    public YXMessage getShareWebPage() {
        String title = null;
        String description = null;
        String targeturl = null;
        byte[] data = null;

        if (mShareMedia instanceof UMWebPage) {
            UMWebPage webpage = (UMWebPage) mShareMedia;
            title = webpage.getTitle();
            description = webpage.getDescription();
            targeturl = webpage.getTargetUrl();
            data = ((UMWebPage) mShareMedia).getThumbImage().asBinImage();
        } else if (mShareMedia instanceof UMImage) {
            UMImage image = (UMImage) mShareMedia;
            title = image.getTitle();
            description = mShareContent.mText;
            targeturl = image.getTargetUrl();
            data = image.asBinImage();
        }

        YXWebPageMessageData webpage = new YXWebPageMessageData();
        // 文本内容不能为空
        checkTitle(title);
        // checkTargetUrl runs before the read below, so webPageUrl gets the current target, the
        // media's target, or the fixed default.
        checkTargetUrl(targeturl);
        webpage.webPageUrl = getTargeturl();

        YXMessage msg = new YXMessage(webpage);
        // The message title comes from the request's mTitle, not from the media title passed to
        // checkTitle.
        msg.title = mShareContent.mTitle;
        msg.description = description;
        msg.thumbData = data;

        // 没有缩略图时改为分享纯文本
        if (msg.thumbData == null || msg.thumbData.length <= 0) {
            YXTextMessageData textObject = new YXTextMessageData();
            textObject.text = mShareContent.mText;

            msg = new YXMessage();
            msg.messageData = textObject;
            msg.description = mShareContent.mText;
        }

        return msg;
    }

    /**
     * 标题为空时使用媒体的标题
     * 
     * @param title
     */
    private void checkTitle(String title) {
        if (TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    /**
     * 目标地址为空或不以http开头时，改用媒体的地址或默认地址
     * 
     * @param targeturl
     */
    private void checkTargetUrl(String targeturl) {
        if (TextUtils.isEmpty(getTargeturl()) || !SocializeNetUtils.startWithHttp(getTargeturl())) {
            // webPage不能为空
            if (!TextUtils.isEmpty(targeturl) && SocializeNetUtils.startWithHttp(targeturl)) {
                setTargeturl(targeturl);
            } else {
                setTargeturl("http://www.share-portal.example/social");
            }

            Log.e(TAG, "### 分享到易信的url为空, 或者没有以http、https、www开头.\n替换为 : " + getTargeturl());
        }
    }

    /**
     * Upscales only: if either side is under 200, both sides are scaled so the shorter one becomes
     * thumbSize. A 150x400 bitmap at 220 becomes 220x586 (400 x 1.4667, truncated). Bitmaps at
     * least 200 on both sides are copied at their own size. A null or recycled input returns null.
     */
    protected Bitmap createThumb(Bitmap bitmap, float thumbSize) {
        Bitmap thumb = null;
        if (bitmap != null && !bitmap.isRecycled()) {

            float scale = 1;
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (bitmapWidth < mThumbSize || bitmapHeight < mThumbSize) {
                scale = (float) (thumbSize) / (bitmapWidth < bitmapHeight ? bitmapWidth : bitmapHeight);
            }
            thumb = Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * scale), (int) (bitmapHeight * scale), true);
            if (thumb == null) {
                thumb = bitmap;
            }
        }
        return thumb;
    }

    /**
     * IMAGE becomes TEXT_IMAGE when there is text and stays IMAGE otherwise. Other types, MUSIC
     * and VEDIO included, are returned as the media reports them. With no media, the result is
     * TEXT when there is text and null when there is none.
     */
    protected MediaType getMediaType(UMediaObject uMediaObject) {
        MediaType type = null;
        if (uMediaObject != null) {
            type = uMediaObject.getMediaType();
            if ((type == MediaType.IMAGE) && (!TextUtils.isEmpty(getText()))) {
                return MediaType.TEXT_IMAGE;
            }

            if ((type == MediaType.IMAGE) && (TextUtils.isEmpty(getText()))) {
                return MediaType.IMAGE;
            }
            if (type == MediaType.MUSIC) {
                return MediaType.MUSIC;
            }
            if (type == MediaType.VEDIO) {
                return MediaType.VEDIO;
            }
        } else {
            if (!TextUtils.isEmpty(getText())) {

                type = MediaType.TEXT;

            }
        }
        return type;
    }
}
