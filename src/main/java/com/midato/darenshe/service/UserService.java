package com.midato.darenshe.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.midato.darenshe.activity.LoginActivity;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.User;
import com.midato.darenshe.util.Constants;
import com.midato.darenshe.util.FileUtils;
import com.midato.darenshe.util.SdcardUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Set;

import rx.Subscriber;

public class UserService {

    private static UserService instance;

    public static UserService getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new UserService(context);
            }
            return instance;
        }
    }

    private static Object lock = new Object();
    private Context context;

    private UserService(Context context) {
        this.context = context;
        loginFromLocal();
    }

    private String token;
    private User user;


    public void logout(Context context) {
        token = null;
        user = null;
        context.sendBroadcast(new Intent("action_logout"));
        FileUtils.delFile(SdcardUtil.userInfoDir + "/loginInfo");
        FileUtils.delFile(SdcardUtil.userInfoDir + "/token");
    }

    public synchronized void loginFromLocal() {
        try {
            //防止多次登录
            if (!isLogin()) {
                File loginInfoFile = new File(SdcardUtil.userInfoDir + "/loginInfo");
                if (loginInfoFile.exists()) {
                    FileInputStream fis = new FileInputStream(loginInfoFile);
                    ObjectInputStream in = new ObjectInputStream(fis);
                    User user = (User) in.readObject();
                    fis.close();
                    in.close();

                    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(SdcardUtil.userInfoDir + "/token")));
                    String token = br.readLine();
                    in.close();
                    br.close();
                    onLoginSuccess(token, user, false);
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkAndToLogin() {
        if (!isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }
        return true;
    }

    public void saveLoginNameAndPwd(String name, String pwd) {
        FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);
        try {
            FileUtils.writeFile(name, SdcardUtil.userInfoDir + "/user_n");
            FileUtils.writeFile(pwd, SdcardUtil.userInfoDir + "/user_p");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String readSavedName() {
        try {
            return FileUtils.readFile(SdcardUtil.userInfoDir + "/user_n");
        } catch (IOException e) {
            return "";
        }
    }

    public String readSavedPassword() {
        try {
            return FileUtils.readFile(SdcardUtil.userInfoDir + "/user_p");
        } catch (IOException e) {
            return "";
        }
    }

    public boolean onLoginSuccess(String token, User user, boolean syn) {
        setToken(token);
        setCurrentLoginUser(user);
        AliImService.getInstance(context).login(user.getId() + "", Constants.IM_USER_PWD);
        JPushInterface.setAlias(context, user.getId() + "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.e("peace", "TagAliasCallback>>>" + i + "  " + s);
            }
        });
        if (syn)
            try {
                FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(SdcardUtil.userInfoDir +
                        "/loginInfo"));
                out.writeObject(user);
                out.close();
                FileOutputStream fOut = new FileOutputStream(SdcardUtil.userInfoDir + "/token");
                fOut.write(token.getBytes());
                fOut.close();
                updateLoginTime();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return false;
    }

    public User getCurrentLoginUser() {
        return user;
    }

    public boolean isLogin() {
        return getCurrentLoginUser() != null;
    }

    private void setCurrentLoginUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }

    public void updateLoginTime() {
        Log.e("peace", "updateLoginTime");
        if (isLogin()) {
            Log.e("peace", "updateLoginTime-----------------");
            ApiManager.getInstance(context).updateUserLoginTime(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(String o) {

                }
            });
        }
    }
}
