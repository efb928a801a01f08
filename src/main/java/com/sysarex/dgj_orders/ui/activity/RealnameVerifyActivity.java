/*
 * Loads the user's real-name verification record from the auth service, fills a form with name, ID
 * number, company, city and telephone, and locks or unlocks that form according to the review
 * status. An ID or business card photo is picked through TakePicUtil; the result arrives in
 * takeSuccess, is uploaded by AsyUploadPic, and the returned path is kept in cardIdInfo or
 * companyInfo for submission. Committing validates the form, then sends a create or an update
 * depending on whether the loaded record id is positive, and forwards to a result screen on
 * success. The company choice comes back through onActivityResult with request code 532, and the
 * city choice through the static UserData.verifyCity read in onResume. The isEdit flag decides
 * whether tapping an image slot opens the picker or a large preview, and the two isChoose flags
 * record which slot the next photo fills.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.UserData;
import com.db.service.UserDataService;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.net.service.AuthJsonService;
import com.net.service.UploadFileService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.BitmapUtil;
import com.utils.ColorUtil;
import com.utils.DialogUtil;
import com.utils.IDCardUtil;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;
import com.utils.TakePicUtil;
import com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the TakePhoto result and permission callbacks so that TakePicUtil, built with this
 * activity as listener, reports picked photos and permission checks back here.
 */
@SuppressWarnings("all")
public class RealnameVerifyActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener,
        InvokeListener {
    private static final String TAG = "RealnameVerifyActivity";
    private View body;
    private TextView state_text;
    private ImageView company_img;
    private ImageView ID_img;
    private TextView ID_tips_text;
    private ImageView business_card_img;
    private TextView business_card_text;
    private TextView commit_text;
    private EditText real_name_edit;
    private EditText ID_info_edit;
    private TextView company_text;
    private TextView city_text;
    private EditText telephone_edit;

    private AuthJsonService mAuthJsonService;
    private ImageView exam1_img;
    private ImageView exam2_img;

    /**
     * These fields are read by AsyCommitInfo on its background thread. name, cardId and telephone
     * are assigned only in commit_info, because bindViewData reads into locals of the same names.
     */
    private String companyIcon, companyName, cardIdInfo, companyInfo, name, cardId, telephone, city;
    /**
     * Both default to -2 when the server response lacks the key; status drives show_status and
     * companyStatus only changes the text shown for status 1.
     */
    private int status, companyStatus;
    /**
     * An id above zero means a record already exists on the server, which makes commit send an
     * update and skip the photo-required checks.
     */
    private int companyId, id;
    /**
     * Exactly one of these two flags is set by each image-slot tap, so the asynchronous photo
     * result knows which slot to upload into.
     */
    private boolean isChooseIDImg = false;
    private boolean isChooseBusinessCardImg = false;
    private TakePicUtil mTakePicUtil;
    private TextView rightText;
    private boolean isEdit;
    /**
     * Set only by the edit button; when true, commit asks for confirmation before submitting.
     */
    private boolean isModify;
    private static final int city_msg_what = 111;
    /**
     * Kept in a field so the confirm button's listener can dismiss the same dialog it belongs to.
     */
    private AlertDialog mDialog;

    @Override
    protected int setContentView() {
        return R.layout.realname_verify;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        mTakePicUtil = new TakePicUtil(this, this, this);
        // TakePhoto is given the saved bundle here and writes to it in onSaveInstanceState, so a
        // photo pick survives the activity being recreated.
        mTakePicUtil.getTakePhoto().onCreate(savedInstanceState);
        super.onInit(savedInstanceState);
        mAuthJsonService = new AuthJsonService(mActivity);
        // Image taps open the picker until the server response arrives and show_status recomputes
        // this flag.
        isEdit = true;
        isModify = false;
        initView();
        setViewTouchListener(body);
        // Runs after initView because the load task's completion writes straight into the views
        // found there.
        loadData();
    }

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("实名认证");
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setOnClickListener(this);
        rightText.setText("编辑");
        // The edit button stays hidden unless show_status sees status 1.
        rightText.setVisibility(View.GONE);

        body = findViewById(R.id.body);
        // Hidden until AsyAuthGet finishes; it is shown again even when the response is null,
        // leaving an empty form.
        body.setVisibility(View.INVISIBLE);

        state_text = (TextView) findViewById(R.id.state_text);
        state_text.setVisibility(View.GONE);

        company_img = (ImageView) findViewById(R.id.company_img);

        ID_img = (ImageView) findViewById(R.id.ID_img);
        ID_img.setOnClickListener(this);

        ID_tips_text = (TextView) findViewById(R.id.ID_tips_text);
        business_card_img = (ImageView) findViewById(R.id.business_card_img);
        business_card_img.setOnClickListener(this);

        business_card_text = (TextView) findViewById(R.id.business_card_text);


        commit_text = (TextView) findViewById(R.id.commit_text);
        commit_text.setOnClickListener(this);

        real_name_edit = (EditText) findViewById(R.id.real_name_edit);

        ID_info_edit = (EditText) findViewById(R.id.ID_info_edit);

        company_text = (TextView) findViewById(R.id.company_text);
        company_text.setOnClickListener(this);

        city_text = (TextView) findViewById(R.id.city_text);
        city_text.setOnClickListener(this);

        UserDataService userData = new UserDataService(mActivity);
        // Prefills the city from the stored GPS city; bindViewData later replaces it with the
        // server's city and clears it when the server's value is blank.
        city = userData.getGPSCity();
        if (StringUtil.checkStr(city)) {
            city_text.setText(city);
        }

        telephone_edit = (EditText) findViewById(R.id.telephone_edit);

        exam1_img = (ImageView) findViewById(R.id.exam1_img);
        exam2_img = (ImageView) findViewById(R.id.exam2_img);
        exam1_img.setOnClickListener(this);
        exam2_img.setOnClickListener(this);

//      大小设置 110
        int width = (int) ScreenUtil.dip2px(110);
        // The dip value is converted to pixels for the screen density and given to BitmapUtil as
        // the target width for both sample images.
        exam1_img.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.getAdjustBitmap(mActivity, R.drawable.exam1_img, width)));
        exam2_img.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.getAdjustBitmap(mActivity, R.drawable.exam2_img, width)));

    }

    @Override
    protected void loadData() {
        super.loadData();
        // An empty message string is passed to MyAsyncTask; the result is handled in onPostExecute
        // on the UI thread.
        new AsyAuthGet(mActivity, "").execute();
    }

    private class AsyAuthGet extends MyAsyncTask {
        protected AsyAuthGet(Context context, String msg) {
            super(context, msg);
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return mAuthJsonService.user2_authGet();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            JSONObject obj = (JSONObject) result;
            // Made visible before the null check, so a failed load still shows the form in its
            // initial state.
            body.setVisibility(View.VISIBLE);
            if (obj == null)
                return;
            bindViewData(obj);
        }
    }

    public void bindViewData(JSONObject obj) {
        // optInt yields 0 for a missing key, so a user with no record gets id 0 and follows the
        // new-user path in commit_info.
        companyId = obj.optInt("companyId");
        id = obj.optInt("id");
        city = obj.optString("city");
        if (StringUtil.checkStr(city)) {
            city_text.setText("" + city);
            setTextColor(city_text, true);
        } else {
            city = "";
            city_text.setText("");
        }
        // Locals, not the fields; optString returns an empty string for a missing key, so the
        // edits below show blank text.
        String name = obj.optString("name");
        String cardId = obj.optString("cardId");
        companyName = obj.optString("companyName");
        cardIdInfo = obj.optString("cardIdInfo");
        companyInfo = obj.optString("companyInfo");
        companyIcon = obj.optString("companyIcon");

        String telephone = obj.optString("telephone");
        if (StringUtil.checkStr(telephone)) {
            telephone_edit.setText("" + telephone);
        } else {
            telephone_edit.setText("");
            // Telephone is optional, so a blank value only gets a hint.
            telephone_edit.setHint("选填");
        }

        // Must follow the assignments of companyName and companyIcon above, since show_company
        // reads those fields.
        show_company();

        status = obj.optInt("status", -2);
        companyStatus = obj.optInt("companyStatus", -2);
        String note = obj.optString("cause");

        real_name_edit.setText("" + name);
        ID_info_edit.setText("" + cardId);

        company_text.setText("" + companyName);


        LogUtil.d(TAG, "图片连接==" + cardIdInfo);

        // The add drawable is the placeholder when the stored image path is empty or fails to
        // load.
        mImgLoad.loadImg(ID_img, cardIdInfo, R.drawable.add);
        mImgLoad.loadImg(business_card_img, companyInfo, R.drawable.add);

        show_status(status, note);
    }


    private void show_status(int status, String note) {

        // Everything is first reset to editable and visible so each status branch only locks what
        // it needs; a status matching no branch, such as -2, keeps this fully editable state.
        setEditTextEditable(real_name_edit, true);
        setEditTextEditable(ID_info_edit, true);
        company_text.setClickable(true);
        city_text.setClickable(true);
        state_text.setVisibility(View.VISIBLE);
        commit_text.setVisibility(View.VISIBLE);
        // isEdit ends true only for status -1 or -2. For any other status, tapping an image slot opens
        // the large view instead of the picker until edit_again runs.
        isEdit = -2 == status;

        // The server note is shown by default and is overwritten by the branches below.
        if (StringUtil.checkStr(note))
            state_text.setText(note);


// -2=未提交，0=未审核，1=已通过，-1未通过
        if (0 == status) {
            // Status 0 locks both edits and the company and city pickers and hides commit; isEdit
            // is already false, so image taps only preview.
            setEditTextEditable(real_name_edit, false);
            setEditTextEditable(ID_info_edit, false);
            company_text.setClickable(false);
            city_text.setClickable(false);
            state_text.setTextColor(Color.parseColor("#FF6600"));
            state_text.setText("实名认证审核中,有疑问请加底部QQ群咨询");
            commit_text.setVisibility(View.GONE);
            return;
        }
        if (-1 == status) {
            // Status -1 re-enables photo picking and leaves commit visible from the reset, so the
            // user can correct and resubmit.
            isEdit = true;
            setEditTextEditable(real_name_edit, true);
            setEditTextEditable(ID_info_edit, true);
            state_text.setTextColor(ColorUtil.getColor(mActivity, R.color.red_text_color));
            state_text.setText("审核未通过：" + note);

            return;
        }
        if (1 == status) {
            // The company status refines this text; for example companyStatus -2, the default,
            // matches no case and keeps the real-name message.
            state_text.setText("实名认证通过");
            if (1 == companyStatus) {
                state_text.setText("企业认证通过");
            } else if (-1 == companyStatus) {
                state_text.setText("审核未通过：" + note);
            } else if (0 == companyStatus) {
                state_text.setText("企业认证审核中，有疑问请加底部QQ群咨询");
            }
            // Status 1 locks the form and shows the edit button, which is the only way back to
            // editing through edit_again.
            rightText.setVisibility(View.VISIBLE);
            setEditTextEditable(real_name_edit, false);
            setEditTextEditable(ID_info_edit, false);
            company_text.setClickable(false);
            city_text.setClickable(false);
            commit_text.setVisibility(View.GONE);
            state_text.setTextColor(Color.parseColor("#11cd6e"));
            return;
        }


    }


    @Override
    public void onClick(View v) {
        // Defaults passed to showLargeImg, which uses res_id first when positive and otherwise
        // needs an http URL.
        String pic_url = null;
        int res_id = 0;
        switch (v.getId()) {
            case R.id.leftImg:
                finish();
                break;
            case R.id.ID_img:
                // The flags are set before opening the picker because the photo arrives later in
                // takeSuccess, which uses them to choose the upload type.
                isChooseIDImg = true;
                isChooseBusinessCardImg = false;
                if (isEdit) {
                    choose_photos();
                } else {
                    // In read-only mode the tap previews the stored path, which showLargeImg opens
                    // only if it is an http URL.
                    pic_url = cardIdInfo;
                    showLargeImg(pic_url, res_id);
                }
                break;
            case R.id.business_card_img:
                isChooseIDImg = false;
                isChooseBusinessCardImg = true;
                if (isEdit) {
                    choose_photos();
                } else {
                    pic_url = companyInfo;
                    showLargeImg(pic_url, res_id);
                }
                break;
            case R.id.exam1_img:
                // The sample images are bundled drawables, so they always open by resource id.
                res_id = R.drawable.exam1_img;
                showLargeImg(pic_url, res_id);
                break;
            case R.id.exam2_img:
                res_id = R.drawable.exam2_img;
                showLargeImg(pic_url, res_id);
                break;
            case R.id.commit_text:
                commit_info();
                break;
            case R.id.rightText:
                isModify = true;
                edit_again();
                break;
            case R.id.company_text:
                // Company choice needs a city first, since chooseCompany sends the city to the
                // picker.
                if (!StringUtil.checkStr(city)) {
                    ToastUtil.showToast(mActivity, 0, "请先选择您公司所在城市", true);
                    return;
                }
                chooseCompany();
                break;
            case R.id.city_text:
                Bundle bud = new Bundle();
                // Opened without a result request; the chosen city returns through
                // UserData.verifyCity, which onResume reads.
                bud.putString("choosed_city_name", city);
                bud.putInt("chooseCityTodo", 2);
                IntentUtil.activityForward(mActivity, ChooseCityActivity.class, bud, false);
                break;
        }
    }

    private void chooseCompany() {
        Intent it = new Intent(mActivity, ChooseCompanytivity.class);
        it.putExtra("city_name", city);
        // The request code 532 must match the check in onActivityResult, which reads the company
        // icon, name and id extras.
        mActivity.startActivityForResult(it, 532);
    }

    private void edit_again() {
        // Unlike show_status, this restores editing without hiding the edit button, and isModify
        // set just before makes commit confirm first.
        isEdit = true;
        ToastUtil.showToast(mActivity, 0, "您可以再次编辑了", true);
        setEditTextEditable(real_name_edit, true);
        setEditTextEditable(ID_info_edit, true);
        company_text.setClickable(true);
        city_text.setClickable(true);
        commit_text.setVisibility(View.VISIBLE);
    }

    private void showLargeImg(String pic_url, int res_id) {

        Bundle bundle = new Bundle();
        // A positive resource id wins over any URL; a URL that is not http opens nothing.
        if (res_id > 0) {
            bundle.putInt("resId", res_id);
            IntentUtil.activityForward(mActivity, ShowLargeImgActivity.class, bundle, false);
            return;
        }
        if (!StringUtil.isHttpUrl(pic_url))
            return;
        bundle.putString("img_url", pic_url);
        IntentUtil.activityForward(mActivity, ShowLargeImgActivity.class, bundle, false);
    }


    private void choose_photos() {
        mTakePicUtil.ShowPickDialog();
    }


    private void commit_info() {
        // Checks run in order and stop at the first failure: a blank or all-numeric name such as
        // "12345", then a blank ID number, a blank company, and finally IDCardUtil, which returns
        // a non-empty message for an invalid number.
        name = real_name_edit.getText().toString();
        cardId = ID_info_edit.getText().toString();
        companyName = company_text.getText().toString();
        String tips = null;
        if (!StringUtil.checkStr(name) || StringUtil.isNumeric(name)) {
            tips = "请输入真实姓名";
            ToastUtil.showToast(mActivity, 0, tips, true);
            return;
        }

        if (!StringUtil.checkStr(cardId)) {
            tips = "请输入身份证号";
            ToastUtil.showToast(mActivity, 0, tips, true);
            return;
        }

        if (!StringUtil.checkStr(companyName)) {
            tips = "请输入企业名称";
            ToastUtil.showToast(mActivity, 0, tips, true);
            return;
        }

        tips = IDCardUtil.validate(cardId);
        if (StringUtil.checkStr(tips)) {
            ToastUtil.showToast(mActivity, 0, tips, true);
            return;
        }

//      新添加的用户
        if (id <= 0) {
            // Only new users must have uploaded an ID photo, and then a company photo; existing
            // records may keep their stored images.
            if (!StringUtil.checkStr(cardIdInfo)) {
                tips = "请上传身份证照片~";
                ToastUtil.showToast(mActivity, 0, tips, true);
                return;
            } else if (StringUtil.checkStr(companyName) && !StringUtil.checkStr(companyInfo)) {
                tips = "请上传公司相关 照片~";
                ToastUtil.showToast(mActivity, 0, tips, true);
                return;
            }
        }

        // Read only after validation passes, since the telephone is optional and never checked.
        telephone = telephone_edit.getText().toString();
        if (isModify) {
            // When editing a verified record, submission waits for the dialog's confirm button,
            // which starts the same commit task.
            confirmAlert();
            return;
        }
        new AsyCommitInfo(mActivity, "").execute();
    }

    private void confirmAlert() {
        mDialog = DialogUtil.showConfirmCancleDialog(mActivity, "修改实名认证信息审核期间无法抢单，您确认要修改认证信息吗？", "确定", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
                new AsyCommitInfo(mActivity, "").execute();
            }
        });
    }

    private class AsyCommitInfo extends MyAsyncTask {
        protected AsyCommitInfo(Context context, String msg) {
            super(context, msg);
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            // The update call takes city before name while the create call takes name before city,
            // so argument order differs between the two.
            if (id > 0) {
                return mAuthJsonService.user2_authUpdate(companyId, id, city, name, cardId, companyName, cardIdInfo, companyInfo, telephone);
            }
            return mAuthJsonService.user2_auth(companyId, name, city, cardId, companyName, cardIdInfo, companyInfo, telephone);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // On true a toast is shown and the result screen is opened; on false nothing happens
            // here.
            boolean bool = (Boolean) result;
            if (bool) {
                String tips = "提交成功";
                ToastUtil.showToast(mActivity, 0, tips, true);
                IntentUtil.activityForward(mActivity, RealnameVerifyResultActivity.class, null, true);
            }

        }
    }


    /**
     * type 1 uploads into the ID slot and type 2 into the business card slot; pic is the local
     * compressed file path.
     */
    private class AsyUploadPic extends MyAsyncTask {
        String pic;
        int type;

        protected AsyUploadPic(Context context, String msg, int type, String pic) {
            super(context, msg);
            this.type = type;
            this.pic = pic;
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return new UploadFileService(mActivity).upload_pictures(pic);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            JSONObject obj = (JSONObject) result;
            if (obj == null)
                return;
            // optInt yields 0 when the code is missing, which fails the 200 check below.
            int code = obj.optInt("code");
            JSONObject data = obj.optJSONObject("data");
            if (data == null)
                return;
            String pictureURL = data.optString("pictureURL");
            String message = data.optString("message");
            JSONArray pics = data.optJSONArray("pictures");

            // The server message is shown before the code check, so a failing upload can still
            // report why.
            if (StringUtil.checkStr(message)) {
                ToastUtil.showToast(mActivity, 0, message, true);
            }

            if (200 != code)
                return;
            if (null == pics)
                return;

            if (1 == type) {
                // Only the first entry of pictures is kept and later submitted; the displayed URL
                // is pictureURL with that entry appended.
                cardIdInfo = pics.optString(0);
                mImgLoad.loadImg(ID_img, pictureURL + cardIdInfo, 0);
                LogUtil.d(TAG, "图片连接==" + pictureURL + cardIdInfo);
            } else if (2 == type) {
                companyInfo = pics.optString(0);
                mImgLoad.loadImg(business_card_img, pictureURL + companyInfo, 0);
            }
        }
    }

    private void showPicImg(String file) {
        // A blank path from the picker is ignored and nothing is uploaded.
        LogUtil.d(TAG, "showPicImg()==" + "compressPath is " + file);
        if (!StringUtil.checkStr(file))
            return;

        // The two checks are independent, but onClick always sets just one flag, so one upload
        // starts per photo.
        if (isChooseIDImg) {
            new AsyUploadPic(mActivity, "", 1, file).execute();
        }

        if (isChooseBusinessCardImg) {
            new AsyUploadPic(mActivity, "", 2, file).execute();
        }
    }


    private void setEditTextEditable(final EditText edit, boolean isEditable) {
        if (isEditable) {
            edit.setFocusableInTouchMode(true);
            // Requesting focus on each editable field in turn leaves focus on the last one
            // enabled, which is ID_info_edit in show_status.
            edit.requestFocus();
        } else {
            edit.setFocusableInTouchMode(false);
            edit.clearFocus();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The city chosen in ChooseCityActivity is applied once and then cleared to null so a
        // later resume does not apply it again.
        if (StringUtil.checkStr(UserData.verifyCity)) {
            city = UserData.verifyCity;
            city_text.setText("" + city);
            setTextColor(city_text, true);
            UserData.verifyCity = null;
        }
    }


    private void show_company() {
        // Blank company text is drawn in the grey colour; a set one uses desc_text_color.
        if (StringUtil.checkStr(companyName)) {
            company_text.setText("" + companyName);
            setTextColor(company_text, true);
        } else {
            company_text.setText("");
            setTextColor(company_text, false);
        }

        // The company logo is shown only when companyIcon is an http URL, with fangkuai_tuzi as
        // the placeholder.
        if (StringUtil.isHttpUrl(companyIcon)) {
            company_img.setVisibility(View.VISIBLE);
            mImgLoad.loadImg(company_img, companyIcon, R.drawable.fangkuai_tuzi);
        } else {
            company_img.setVisibility(View.GONE);
        }

    }

    private void setTextColor(TextView text, boolean is_assign) {
        // true selects the assigned-value colour from resources, false the fixed grey.
        text.setTextColor(is_assign ? mActivity.getResources().getColor(R.color.desc_text_color) : Color.parseColor("#cccccc"));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        mTakePicUtil.getTakePhoto().onSaveInstanceState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Company results are handled here; a null intent, such as when the picker is closed
        // without a choice, leaves the company unchanged, and a missing id extra gives -1.
        if (requestCode == 532) {
            if (data == null)
                return;
            companyIcon = data.getStringExtra("companyIco");
            companyName = data.getStringExtra("company_name");
            companyId = data.getIntExtra("companyId", -1);
            show_company();
        } else {
            // Every other request code belongs to the camera or gallery flow, so it is routed to
            // TakePhoto, which then calls takeSuccess, takeFail or takeCancel.
            mTakePicUtil.getTakePhoto().onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission outcome is handed back with the invokeParam stored by invoke, so a
        // pending pick can continue once permission is granted.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed image path is uploaded, not the original file.
        String imagePath = result.getImage().getCompressPath();
        showPicImg(imagePath);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        ToastUtil.showToast(mActivity, 0, "takeFail " + msg, true);
    }

    @Override
    public void takeCancel() {
        ToastUtil.showToast(mActivity, 0, "takeCancel ", true);
    }


    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // The call is stored only when the check must wait for the user, so
        // onRequestPermissionsResult can resume it.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Written only by invoke and read only by onRequestPermissionsResult; it stays null until a
     * permission check has had to wait.
     */
    private InvokeParam invokeParam;

}
