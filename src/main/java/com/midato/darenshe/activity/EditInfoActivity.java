/*
 * Shows a user's profile from the UserDetail passed in the "userDetail" extra, editable when
 * getMine() is true and read-only otherwise. A new header or cover picture comes back from
 * PhotoSelectUtil in onActivityResult and becomes a pending QiniuFile. On save, each pending file
 * is uploaded through QiniuFileService while its hover text shows the progress, and pushData runs
 * once isAllFileUploaded sees every pending file finished, or at once when there are none.
 * pushData checks the age, builds a UserEditDto that prefers new uploads and new choices over the
 * stored values, submits it, and on success returns the updated user as "reUser".
 */
package com.midato.darenshe.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.midato.darenshe.R;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.QiniuFile;
import com.midato.darenshe.bean.UserDetail;
import com.midato.darenshe.bean.UserEditDto;
import com.midato.darenshe.core.Sex;
import com.midato.darenshe.core.Star;
import com.midato.darenshe.service.QiniuFileService;
import com.midato.darenshe.util.ImageHelper;
import com.midato.darenshe.util.PhotoSelectUtil;
import com.midato.darenshe.util.PhotoviewUtil;
import com.midato.darenshe.view.ListDialog;
import com.midato.darenshe.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

/**
 *  编辑用户资料
 */

public class EditInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View  backImage;

    private TextView titleTv;


    private View  saveBtn;

    private View headerLayout;

    private ImageView headerImage;

    private TextView headerHover;

    private View coverLayout;

    private ImageView coverImage;

    private TextView coverHover;

    private EditText nameEdit;

    private TextView sexView;

    private View sexLayout;

    private EditText ageEdit;

    private EditText signEdit;

    private View starLayout;

    private TextView starEdit;

    /**
     * One dialog serves both the sex and the star pickers; each open replaces its rows and its
     * click listener, and its tag stays TAG_SEX as built.
     */
    private ListDialog dialog;

    /**
     * Read from the intent in onCreate; init dereferences it right away, so the extra must be
     * present.
     */
    private UserDetail userDetail;

    /**
     * Null until the user picks from the dialog; pushData then falls back to the stored value. The
     * same holds for star.
     */
    private Sex sex;

    private Star star;

    /** 权限申请码 */
    private static final int REQUEST_CODE_PERMISSION_IMAGE = 111;

    /**
     * REQUEST_CODE_HEADER or REQUEST_CODE_COVER, read in onPhotoSelected.
     */
    private int photoSelectFor=REQUEST_CODE_HEADER;


    public static final int REQUEST_CODE_HEADER=1;
    public static final int REQUEST_CODE_COVER=2;

    public static final int REQUEST_CODE_EDITUSER=200;
    /**
     * Result code sent back with the "reUser" extra after a successful save.
     */
    public static final int RESULT_CODE_EDITUSER_SUCCESS=1;

    private String headerPhotoPath;
    private String coverPhotoPath;

    /**
     * Non-null only after a picture was chosen; a non-null file here means save must upload it
     * before submitting.
     */
    private  QiniuFile headerQiniuFile;//  头像七牛上传文件
    private  QiniuFile coverQiniuFile;//  封面七牛上传文件

    public final static int TAG_SEX = 1;
    public final static int TAG_STAR = 2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ListDialog(this,"请选择",TAG_SEX);


        userDetail = (UserDetail) getIntent().getSerializableExtra("userDetail");

        setContentView(R.layout.activity_edit_info);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        titleTv = (TextView)findViewById(R.id.titleTv);

        saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);

        headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);
        headerImage = (ImageView) findViewById(R.id.headerImage);
        headerHover = (TextView)findViewById(R.id.headerHover);

        coverLayout = findViewById(R.id.coverLayout);
        coverLayout.setOnClickListener(this);
        coverImage = (ImageView)findViewById(R.id.coverImage);
        coverHover = (TextView)findViewById(R.id.coverHover);


        nameEdit = (EditText)findViewById(R.id.nameEdit);
        sexView = (TextView)findViewById(R.id.sexEdit);
        sexLayout = findViewById(R.id.sexLayout);
        sexLayout.setOnClickListener(this);

        ageEdit = (EditText)findViewById(R.id.ageEdit);
        starLayout = findViewById(R.id.starLayout);
        starLayout.setOnClickListener(this);
        starEdit = (TextView)findViewById(R.id.starEdit);
        signEdit = (EditText)findViewById(R.id.signEdit);
        init();

    }

    private void init() {
        // For someone else's profile every input is disabled or hidden, and only tapping the
        // header does anything.
        if(!userDetail.getMine()){

            //  非本人，只可查看
            titleTv.setText("Ta的资料");
            saveBtn.setVisibility(View.GONE);
            headerLayout.setClickable(false);
            coverLayout.setVisibility(View.GONE);
            nameEdit.setEnabled(false);
            sexLayout.setClickable(false);
            ageEdit.setEnabled(false);
            starLayout.setClickable(false);
            signEdit.setEnabled(false);
            // This listener is only set in read-only mode, so tapping the header opens the image
            // viewer there, while on one's own profile headerLayout handles the tap and picks a
            // picture.
            headerImage.setOnClickListener(this);
        }

        ImageHelper.getInstance(this).disPlayUserHeader(userDetail,headerImage);
        if(userDetail.getCover() != null){
            ImageHelper.getInstance(this).disPlayQiniuImageFitView(userDetail.getCover(), coverImage);
        }

        nameEdit.setText(userDetail.getNickname());
        sexView.setText(userDetail.getSex()==null?"":userDetail.getSex().getText());
        // A null age shows an empty field, which pushData then rejects, so the user must type an
        // age before saving.
        ageEdit.setText(userDetail.getAge()==null?"":(userDetail.getAge()+""));
        starEdit.setText(userDetail.getStar()==null?"":userDetail.getStar().getText());

        signEdit.setText(userDetail.getDescription());
    }


    private boolean isAllFileUploaded(){
        // True when each file is either absent or finished; for example, a finished header with no
        // cover gives true, and a finished header with an unfinished cover gives false.
        if((headerQiniuFile == null || headerQiniuFile.isFinish()) && (coverQiniuFile==null || coverQiniuFile.isFinish())){
            return true;
        }
        return false;
    }

    private void pushData(){
        UserEditDto userDto = new UserEditDto();

        // Empty or non-numeric text makes parseInt throw, so a toast is shown and nothing is sent;
        // 0 and 100 pass, while 101 or -1 fail the range check below.
        int age = 0;
        try{
            age = Integer.parseInt(ageEdit.getText().toString());
        }catch (Exception e){
            Toast.makeText(this,"请输入正确的年龄(0-100)",Toast.LENGTH_SHORT).show();
            return;
        }

        if(age<0 || age>100){
            Toast.makeText(this,"请输入正确的年龄(0-100)",Toast.LENGTH_SHORT).show();
            return;
        }

        userDto.setAge(age);

        // The uploaded file name wins; otherwise the stored header is kept, and with no stored
        // header the field stays unset in the DTO.
        if(headerQiniuFile != null){
            userDto.setHeader(headerQiniuFile.getQiniuFileName());
        }else{
            if(userDetail.getHeader() != null){
                userDto.setHeader(userDetail.getHeader());
            }
            ImageHelper.getInstance(this).disPlayUserHeader(userDetail,headerImage);
        }

        if(coverQiniuFile != null){
            userDto.setCover(coverQiniuFile.getQiniuFileName());
        }else{
            if(userDetail.getCover() != null){
                userDto.setCover(userDetail.getCover());
            }
        }

        userDto.setNickname(nameEdit.getText().toString());
        // Fields the user did not touch in the dialogs keep the values the profile arrived with.
        userDto.setSex(sex==null?userDetail.getSex():sex);
        userDto.setStar(star==null?userDetail.getStar():star);
        userDto.setDescription(signEdit.getText().toString());

        ApiManager.getInstance(this).editUserInfo(userDto, new Subscriber<UserDetail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e,EditInfoActivity.this,true);
            }

            @Override
            public void onNext(UserDetail userDetail) {
                Toast.makeText(EditInfoActivity.this,"提交成功",Toast.LENGTH_SHORT).show();

                // The launching intent is reused as the result data and carries the server's
                // updated user back to the caller.
                Intent result = getIntent();

                result.putExtra("reUser",userDetail);
                EditInfoActivity.this.setResult(RESULT_CODE_EDITUSER_SUCCESS,result);
                EditInfoActivity.this.finish();


            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v== backImage){
            finish();
        }else if(v== saveBtn){

            // With no pending file the data is sent right away; otherwise the upload callbacks
            // below send it.
            if(coverQiniuFile==null && headerQiniuFile==null){
                //没有文件要上传，直接提交数据
                pushData();
            }
            if (headerQiniuFile != null) {
                headerQiniuFile.getHoverTv().setVisibility(View.VISIBLE);
                QiniuFileService.getInstance(this).uploadFile(headerQiniuFile.getPath(), headerQiniuFile.getQiniuFileName(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {

                        // On a failed upload the file stays unfinished, so this save never
                        // submits; pressing save again uploads every pending file once more,
                        // finished ones included.
                        if (info != null && !info.isOK()) {
                            Toast.makeText(EditInfoActivity.this, "上传失败：" + info.error, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Whichever upload completes last finds both finished and submits, so two
                        // uploads lead to a single submission.
                        headerQiniuFile.setFinish(true);
                        if(isAllFileUploaded()){
                            pushData();
                        }

                    }
                }, new UpProgressHandler() {
                    @Override
                    public void progress(String s, double v) {
                        // Progress comes as a fraction and is shown as a whole percent, cut short
                        // rather than rounded: 0.456 shows "45%".
                        headerQiniuFile.getHoverTv().setText((int) (v * 100) + "%");
                    }
                });
            }
            if (coverQiniuFile != null) {
                coverQiniuFile.getHoverTv().setVisibility(View.VISIBLE);
                QiniuFileService.getInstance(this).uploadFile(coverQiniuFile.getPath(), coverQiniuFile.getQiniuFileName(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {

                        if (info != null && !info.isOK()) {
                            Toast.makeText(EditInfoActivity.this, "上传失败：" + info.error, Toast.LENGTH_LONG).show();
                            return;
                        }
                        coverQiniuFile.setFinish(true);
                        if(isAllFileUploaded()){
                            pushData();
                        }
                    }
                }, new UpProgressHandler() {
                    @Override
                    public void progress(String s, double v) {
                        coverQiniuFile.getHoverTv().setText((int) (v * 100) + "%");
                    }
                });
            }

        }else if(v== headerLayout){
            photoSelectFor = REQUEST_CODE_HEADER;

            // 选择图片
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Header pictures are cropped to 200 by 200, cover pictures to 720 by 520.
                new PhotoSelectUtil().selectPhotoCrop(this, 200, 200);
            } else {
                String[] perms = {Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this, perms, REQUEST_CODE_PERMISSION_IMAGE);
            }

        }else if(v== coverLayout){
            photoSelectFor = REQUEST_CODE_COVER;
            new PhotoSelectUtil().selectPhotoCrop(this, 720, 520);
        }else if(v==sexLayout){
            List<ListDialog.ListDialogData> dataList = new ArrayList<>();

            // One row per Sex constant, with the enum name as key and the display text as value.
            for (final Sex sex:Sex.values()){
                ListDialog.ListDialogData data = new ListDialog.ListDialogData() {
                    @Override
                    public String getKey() {
                        return sex.getEnumName();
                    }


                    @Override
                    public String getValue() {
                        return sex.getText();
                    }
                };
                dataList.add(data);
            }

            dialog.setData(dataList);
            dialog.show();

            dialog.setOnListDialogItemClickListener(new ListDialog.OnListDialogItemClickListener() {
                @Override
                public void onClick(int position, ListDialog.ListDialogData data,Object tag) {
                            // The picked row is matched back to a constant by its display text, so
                            // this relies on the texts being distinct.
                            for(Sex sex:Sex.values()){
                                if(sex.getText().equals(data.getValue())){
                                    EditInfoActivity.this.sex = sex;
                                    sexView.setText(sex.getText());
                                }
                            }
                    dialog.dismiss();
                }
            });
        }else if(v==starLayout){
            List<ListDialog.ListDialogData> dataList = new ArrayList<>();
            for (final Star star:Star.values()){
                ListDialog.ListDialogData data = new ListDialog.ListDialogData() {
                    @Override
                    public String getKey() {
                        return star.getEnumName();
                    }


                    @Override
                    public String getValue() {
                        return star.getText();
                    }
                };
                dataList.add(data);
            }

            dialog.setData(dataList);
            dialog.show();

            dialog.setOnListDialogItemClickListener(new ListDialog.OnListDialogItemClickListener() {
                @Override
                public void onClick(int position, ListDialog.ListDialogData data,Object tag) {
                            for(Star star:Star.values()){
                                if(star.getText().equals(data.getValue())){
                                    EditInfoActivity.this.star = star;
                                    starEdit.setText(star.getText());
                                }
                            }
                    dialog.dismiss();
                }
            });
        }else if(v==headerImage){
            if(userDetail != null){
                ArrayList<String> imageUrls = new ArrayList<>();
                // The header path is prefixed with FILE_HOST; without one, the QQ header URL is
                // used as given, and with neither, no viewer opens.
                if(userDetail.getHeader() != null){
                    imageUrls.add(Constants.FILE_HOST + userDetail.getHeader());
                    PhotoviewUtil.startImageBrower(this, 0, imageUrls,false);
                }else if(!TextUtils.isEmpty(userDetail.getQqHeader())){
                    imageUrls.add(userDetail.getQqHeader());
                    PhotoviewUtil.startImageBrower(this, 0, imageUrls,false);
                }
            }
        }
    }

    /**
     * Only the first returned path is used; a new pick replaces any earlier pending file for the
     * same slot, and photoSelectFor says which slot that is.
     */
    private void onPhotoSelected(List<String> pathList) {


        if (photoSelectFor==REQUEST_CODE_HEADER) {
            headerPhotoPath = pathList.get(0);
            ImageHelper.getInstance(this).displayLocalImage(headerPhotoPath,headerImage);

            headerQiniuFile = new QiniuFile(headerPhotoPath,1,headerImage,headerHover,null);


        } else if(photoSelectFor==REQUEST_CODE_COVER){
            coverPhotoPath = pathList.get(0);
            ImageHelper.getInstance(this).displayLocalImage(coverPhotoPath,coverImage);


            coverQiniuFile = new QiniuFile(coverPhotoPath,1,coverImage,coverHover,null);


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a request code of 1002 with RESULT_OK is read, and the chosen paths come in the
        // "select_result" list.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("select_result");
                onPhotoSelected(pathList);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case REQUEST_CODE_PERMISSION_IMAGE://app相机的申请
                // The picker opens whatever grantResults contains; only a denial shows the toast.
                if(grantResults.length==0||grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"请打开拍照权限",Toast.LENGTH_SHORT).show();
                }
                new PhotoSelectUtil().selectPhotoCrop(this, 200, 200);
                break;
        }
    }
}
