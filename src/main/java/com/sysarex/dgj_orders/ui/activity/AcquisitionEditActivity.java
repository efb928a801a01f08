/*
 * Lets the user fill in text fields over a downloaded template image and then preview, save or
 * share the composed picture. onInit reads the card id and starts AsyLoaddata, which fetches the
 * card JSON in the background. On completion it reads the card settings and parameter list, then
 * loads the template bitmap asynchronously. When the bitmap is ready it becomes destBitmap, is
 * wrapped in BitmapText, and showEditItem builds one input row per text parameter and draws the QR
 * code for type-0 parameters. Each text edit redraws through BitmapText and replaces destBitmap,
 * which the save, share and preview actions all read; they refuse to act while it is null or
 * recycled.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.db.service.UserDataService;
import com.net.service.AcquisitionToolsService;
import com.sysarex.dgj_orders.R;
import com.ui.listener.MyTextWatcher;
import com.ui.view.BitmapText;
import com.ui.view.MyAsyncTask;
import com.ui.view.PopuPreImg;
import com.umeng.sns.PopuUmengShare;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.utils.BitmapUtil;
import com.utils.KeyboardUtil;
import com.utils.LogUtil;
import com.utils.QRUtils;
import com.utils.ScreenUtil;
import com.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :名片定制编辑
 */
public class AcquisitionEditActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AcquisitionEditActivity";

    /**
     * Static, so the value is shared by every instance; it is set from the fontSize of a type-0
     * parameter just before the QR code is generated.
     */
    private static int QR_WIDTH;//二维码宽度
    private static int QR_HEIGHT;//二维码高度

    private int margin;

    /**
     * Assigned together with bitmapWHRatio when the template loads, and read only for logging.
     */
    private float ratio;

    private TextView send_text;//分享
    private TextView save_text;//保存
    private TextView preview_text;//预览

    private View root;
    private View body;

    private ImageView avata_img;
    private LinearLayout item_group;

    private PopuPreImg mPopuPreImg;
    private PopuUmengShare mPopuUmengShare;

    private String user_id;

    private int id;

    private AcquisitionToolsService mAcquisitionService;

    private JSONArray itemArray;
    private UserDataService mUserDataService;

    private BitmapText mBitmapText;

    private int newW;
    private int newH;
    private int oriwidth;
    private int oriheight;

    //分享监听
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, "分享成功啦", Toast.LENGTH_SHORT).show();

            LogUtil.d(TAG, "分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, "分享失败啦", Toast.LENGTH_SHORT).show();

            LogUtil.d(TAG, "分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, "分享取消了", Toast.LENGTH_SHORT).show();

            LogUtil.d(TAG, "分享取消啦");
        }
    };

    private String templetUrl;
    private String sampleUrl;
    /**
     * Current composed image: null until the template loads, then the template bitmap, then the
     * result of each drawText or drawBitmap call.
     */
    private Bitmap destBitmap;

    private JSONObject businessCard;
    /**
     * Read from the card and passed to every text draw; JSONObject.optDouble yields NaN when the
     * key is missing.
     */
    private double rotationAngle;

    private int screenW;

    private float bitmapWHRatio;//展示图的原始宽高比

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        screenW= ScreenUtil.getWidth(mActivity);

        mUserDataService=new UserDataService(mActivity);

        id = this.getIntent().getExtras().getInt("id");

        mAcquisitionService = new AcquisitionToolsService(mActivity);

        user_id = new UserDataService(mActivity).getUserId();

        initView();

        loadData();
    }

    private void initView()
    {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico,this);
        mHeadView.setCentreTextView("编辑内容");
        mHeadView.hideRightBtn();

        root=this.findViewById(R.id.root);
        body=findViewById(R.id.body);
        // Kept invisible until a card object arrives; if the fetch fails it stays hidden.
        body.setVisibility(View.INVISIBLE);

        avata_img=(ImageView)findViewById(R.id.avata_img);

        item_group=(LinearLayout)findViewById(R.id.item_group);

        send_text=(TextView)findViewById(R.id.send_text);
        send_text.setOnClickListener(this);

        save_text=(TextView)findViewById(R.id.save_text);
        save_text.setOnClickListener(this);

        preview_text=(TextView)findViewById(R.id.preview_text);
        preview_text.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();

        AsyLoaddata asyLoaddata=new AsyLoaddata(mActivity,null);
        asyLoaddata.execute();
    }

    /**
     * Description    :单击事件控制
     */
    @Override
    public void onClick(View v) {
        // Runs before every click. The cast requires the body view in the layout to be a
        // RelativeLayout.
        KeyboardUtil.hideBoard(mActivity,(RelativeLayout)body);

        switch (v.getId()) {
            case R.id.leftImg:
                finish();
                break;

            case R.id.send_text:// 分享

                share();

                break;

            case R.id.save_text:// 保存

                if(destBitmap==null || destBitmap.isRecycled())
                {
                    ToastUtil.showToast(mActivity,0,"图片加载失败,请稍后再试",true);
                    break;
                }
                // Each save writes a new gallery copy and shows the returned path.
                String absolutePath= BitmapUtil.saveImageToGallery(mActivity,destBitmap);
                ToastUtil.showToast(mActivity,0,"图片已保存至"+absolutePath,true);

                break;

            case R.id.preview_text:// 预览

                preImg();

                break;

            default:
                break;
        }
    }
    private void preImg()
    {
        if(destBitmap==null || destBitmap.isRecycled())
        {
            return;
        }
        //预览图宽高
        int w=screenW;
        // The preview keeps the template's aspect ratio at full screen width: screenW 1080 and
        // ratio 1.5 give a height of 720.
        int h=(int)(screenW/bitmapWHRatio);

        LogUtil.d(TAG,"preImg()==w is "+w+",h is "+h+",bitmapWHRatio is "+bitmapWHRatio);
        // The popup is created once, with the size from the first preview, and reused afterwards.
        if(mPopuPreImg==null)
        {
            mPopuPreImg=new PopuPreImg(mActivity,w,h);
        }
        mPopuPreImg.showPopupWindow(root,destBitmap);
    }
    /**
     * Writes destBitmap as a quality-100 JPEG into the app's private files directory, named by the
     * current millisecond time; write errors are only printed.
     */
    private void save()
    {
        if(destBitmap==null)
        {
            return;
        }
        File files=this.mActivity.getFilesDir();
        File file= new File(files,System.currentTimeMillis()+".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);

            destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();

            ToastUtil.showToast(mActivity,0,"图片保存路径"+file.getPath(),true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    public void showEditItem()
    {
        // A missing or empty parameter list creates no rows and draws no QR code.
        if(itemArray==null || itemArray.length()<=0)
        {
            return;
        }
        LogUtil.d(TAG,"showEditItem()==ratio is "+ratio);
        // Clearing first means calling this again rebuilds the rows instead of adding duplicates.
        item_group.removeAllViews();

        for(int i=0;i<itemArray.length();i++)
        {
            final JSONObject obj=itemArray.optJSONObject(i);

            // JSONObject.optInt returns 0 for a missing "type", so such an entry is handled as the
            // QR item.
            final int type=obj.optInt("type");
            final int fontSize=obj.optInt("fontSize");
            final String fontColor=obj.optString("fontColor");
            final String defaultValue=obj.optString("defaultValue");

            // Types 1 to 7 each get a label and a maximum length; any other non-zero type gets a
            // row with no label and filters left null.
            if(0!=type)
            {
                View itemView=mInflater.inflate(R.layout.acquisition_edit_item,null);

                TextView key_text=(TextView)itemView.findViewById(R.id.key_text);
                final EditText value_edit=(EditText)itemView.findViewById(R.id.value_edit);
                ImageView line_img=(ImageView)itemView.findViewById(R.id.line_img);

                InputFilter[] filters = null;

                if(1==type)
                {
                    key_text.setText("姓名");
                    filters = new InputFilter[] { new InputFilter.LengthFilter(3) };

                }
                else if(2==type)
                {
                    key_text.setText("职位");
                    filters = new InputFilter[] { new InputFilter.LengthFilter(6) };

                }
                else if(3==type)
                {
                    key_text.setText("公司");
                    filters = new InputFilter[] { new InputFilter.LengthFilter(10) };

                }
                else if(4==type)
                {
                    key_text.setText("电话");
                    value_edit.setInputType(InputType.TYPE_CLASS_PHONE);
                    filters = new InputFilter[] { new InputFilter.LengthFilter(11) };

                }
                else if(5==type)
                {
                    key_text.setText("邮箱");
                    filters = new InputFilter[] { new InputFilter.LengthFilter(12) };

                }
                else if(6==type)
                {
                    key_text.setText("地址");
                    filters = new InputFilter[] { new InputFilter.LengthFilter(15) };

                }
                else if(7==type)
                {
                    key_text.setText("简介");
                    filters = new InputFilter[] { new InputFilter.LengthFilter(25) };

                }

                value_edit.setFilters(filters);
                value_edit.addTextChangedListener(new MyTextWatcher(){
                    @Override
                    public void afterTextChanged(Editable editable) {
                        super.afterTextChanged(editable);

                        // Edits made before the template finishes loading do not change the image.
                        if(mBitmapText!=null) {
                            int horizontalPosition = obj.optInt("horizontalPosition");
                            int verticalPosition = obj.optInt("verticalPosition");

                            LogUtil.d(TAG,"horizontalPosition is "+horizontalPosition+",verticalPosition is "+verticalPosition);

                            // The y value passed is fontSize plus verticalPosition, for example 24
                            // + 100 = 124. The result replaces destBitmap and the image view.
                            destBitmap=mBitmapText.drawText(editable.toString(),horizontalPosition,fontSize+verticalPosition,fontColor,fontSize,rotationAngle);

                            setDestImageDrawable();

                        }
                    }
                });

                item_group.addView(itemView);

                // The divider is hidden only when the last array element is a text item; a
                // trailing QR entry leaves the last row's divider visible.
                if(i==itemArray.length()-1)
                {
                    line_img.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                // The QR code is square, and its side comes from the parameter's fontSize field.
                QR_WIDTH=fontSize;
                QR_HEIGHT=QR_WIDTH;

                // A side of zero or less skips the QR code. This branch calls mBitmapText without
                // a null check, so BitmapText must already exist.
                if(QR_WIDTH>0)
                {
                    int horizontalPosition = obj.optInt("horizontalPosition");
                    int verticalPosition = obj.optInt("verticalPosition");

                    destBitmap=mBitmapText.drawBitmap(getQrCode(),horizontalPosition,verticalPosition);
                }
            }
        }
    }
    private void setDestImageDrawable()
    {
        if(destBitmap!=null)
        {
            BitmapDrawable drawable=new BitmapDrawable(destBitmap);
            avata_img.setImageDrawable(drawable);
        }
    }
    /**
     * 获取二维码图片
     */
    private Bitmap getQrCode()
    {
        // Encodes the user's home page address into a QR_WIDTH by QR_WIDTH bitmap.
        Bitmap qrBitmap=QRUtils.createQRImage(getHomeUrl(),QR_WIDTH, QR_WIDTH);

        return qrBitmap;
    }
    private String getHomeUrl()
    {
        // Built from the logged-in user's id followed by a fixed fragment; the same address is
        // shared as the target link.
        String url="http://app.host.example/m_ucenter/"+mUserDataService.getUserId();
        url+="#!/product_list";

        return url;
    }
    /**
     * 分享
     */
    private void share() {
        if(destBitmap==null || destBitmap.isRecycled())
        {
            ToastUtil.showToast(mActivity,0,"图片加载失败,请稍后再试",true);
            return;
        }

       if(mPopuUmengShare==null)
       {
           mPopuUmengShare=new PopuUmengShare(mActivity);
       }
        LogUtil.d(TAG,"share()==bitmap is "+destBitmap);

        String title= "星河金融";
        String content="要贷款，找"+mUserDataService.getRealName()+"，我在星河金融等你！";
        String targetUrl=getHomeUrl();

        // Sharing first saves the image through the gallery helper to get a local file path,
        // because the share parameters take an image path.
        String localImgUrl=getBitmapLocalUrl();

        LogUtil.d(TAG,"share()==localImgUrl is "+localImgUrl+",exists is "+new File(localImgUrl).exists());

        mPopuUmengShare.setShareParams(title,content,targetUrl,null,localImgUrl,umShareListener);
        mPopuUmengShare.showPopu(body);
    }
    private String getBitmapLocalUrl()
    {
        String absolutePath= BitmapUtil.saveImageToGallery(mActivity,destBitmap);

        return absolutePath;
    }
    @Override
    protected int setContentView() {
        return R.layout.acquisition_edit;
    }
    private class AsyLoaddata extends MyAsyncTask
    {

        protected AsyLoaddata(Context context, String text) {
            super(context, text);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return mAcquisitionService.getBusinessCard(id);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // A null result leaves the body hidden and nothing loaded.
            if(result==null)
            {
                return;
            }
            JSONObject object=(JSONObject)result;

            businessCard=object.optJSONObject("businessCard");

            itemArray=object.optJSONArray("businessCardParameterList");

            // The parameter list is stored even when the card object is missing, but the template
            // is not loaded and the body stays hidden.
            if(businessCard==null)
            {
                return;
            }
            rotationAngle=businessCard.optDouble("rotationAngle");

            body.setVisibility(View.VISIBLE);
            templetUrl=businessCard.optString("templetUrl");
            sampleUrl=businessCard.optString("sampleUrl");

            // The template is fetched asynchronously, and everything that depends on the bitmap
            // happens inside this callback.
            mImgLoad.bitmapCallback(templetUrl,0,new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    if(bitmap==null || bitmap.isRecycled())
                    {
                        ToastUtil.showToast(mActivity, 0, "图片数据错误", true);
                        return;
                    }
                    BitmapDrawable drawable=new BitmapDrawable(bitmap);
                    avata_img.setImageDrawable(drawable);

                    oriwidth=bitmap.getWidth();
                    oriheight=bitmap.getHeight();
                    destBitmap=bitmap;

                    newW=screenW/2;

                    // Width divided by height in float math: 600 by 400 gives 1.5, which preImg
                    // later uses to size the preview.
                    ratio=bitmapWHRatio=oriwidth*1.0f/(oriheight*1.0f);
                    LogUtil.d(TAG,"OnCompletionListener()==oriwidth is "+oriwidth+",oriheight is "+oriheight+",showW is "+newW+",ratio is "+ratio);

                    margin=(int)ScreenUtil.dip2px(5);

                    // The image view is sized to the bitmap's pixel dimensions, centred, with 5dp
                    // of space above and below.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(oriwidth,oriheight);
                    params.topMargin=margin;
                    params.bottomMargin=margin;
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);

                    avata_img.setLayoutParams(params);

                    // BitmapText must be built before showEditItem, whose QR branch uses it
                    // unconditionally.
                    mBitmapText=new BitmapText(destBitmap);

                    showEditItem();
                }
            });
        }
    }
}
