/*
 * Builds one Retrofit client for the backend and wraps each endpoint of ApiManagerService in a
 * method that takes an RxJava Subscriber. Every wrapper passes the service's Observable to
 * toSubscribe, which runs the HTTP call on the io scheduler and delivers onNext, onCompleted or
 * onError on the Android main thread. An OkHttp interceptor reads the current user token from
 * UserService on every request and adds it as a header, so login and logout take effect without
 * rebuilding the client. Responses are parsed by the shared GSON instance, except endpoints typed
 * as String, whose body is taken as plain text.
 */
package com.midato.darenshe.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midato.darenshe.bean.Album;
import com.midato.darenshe.bean.AppVersion;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.bean.BlogCollect;
import com.midato.darenshe.bean.BlogComment;
import com.midato.darenshe.bean.BlogPraise;
import com.midato.darenshe.bean.Feedback;
import com.midato.darenshe.bean.ForgetResetPasswordDto;
import com.midato.darenshe.bean.ForgetValidateRequestDto;
import com.midato.darenshe.bean.ForgetValidateReturnDto;
import com.midato.darenshe.bean.HomePageData;
import com.midato.darenshe.bean.LoginDto;
import com.midato.darenshe.bean.LoginResult;
import com.midato.darenshe.bean.Message;
import com.midato.darenshe.bean.MessageNotRead;
import com.midato.darenshe.bean.Product;
import com.midato.darenshe.bean.QQLoginDto;
import com.midato.darenshe.bean.RelationType;
import com.midato.darenshe.bean.SendCaptchaDto;
import com.midato.darenshe.bean.ShoppingModule;
import com.midato.darenshe.bean.Song;
import com.midato.darenshe.bean.TabCategory;
import com.midato.darenshe.bean.Tribe;
import com.midato.darenshe.bean.TribeUser;
import com.midato.darenshe.bean.UserDetail;
import com.midato.darenshe.bean.UserEditDto;
import com.midato.darenshe.bean.UserSetting;
import com.midato.darenshe.bean.UserSociality;
import com.midato.darenshe.bean.UserView;
import com.midato.darenshe.bean.Writer;
import com.midato.darenshe.bean.WritersDto;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.Constants;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 接口请求管理，结果在主线程回调
 */
public class ApiManager {

    /**
     * 全局统一的Gson(日期格式与服务器一致)
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * The instance is created lazily by getInstance and then reused for every later call.
     */
    private static ApiManager instance;

    /**
     * This lock guards the null check and creation, so two threads calling getInstance at once
     * still get one ApiManager.
     */
    private static Object lock = new Object();

    /**
     * Only the first caller's context is stored; the contexts passed on later calls are ignored
     * because instance is already set.
     */
    public static ApiManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ApiManager(context);
            }
            return instance;
        }
    }

    /**
     * Read by the interceptor to reach UserService each time a request is sent.
     */
    private Context context;
    /**
     * Retrofit-generated implementation of the endpoint interface; callers that take it through
     * getApiManagerService get raw Observables with none of toSubscribe's thread switching.
     */
    private ApiManagerService service;

    private ApiManager(Context context) {
        this.context = context;
        // One OkHttpClient serves every request, so its connection pool is shared across all
        // calls.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        //请求时才读取token，登录、退出后token会变化
                        String token = UserService.getInstance(ApiManager.this.context).getToken();
                        // A null or empty token leaves the request unchanged, so logged-out calls
                        // go out without a token header.
                        if (!TextUtils.isEmpty(token)) {
                            // header() replaces any token header already on the request instead of
                            // adding a second one.
                            request = request.newBuilder().header("token", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // Endpoint paths in ApiManagerService resolve against Constants.BASE_URL. The Rx adapter
        // lets endpoints return Observables, and converters are tried in the order they are
        // registered, so a String result is read as raw text before GSON is consulted.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                //返回String的接口是纯文本，scalars需在gson之前
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build();
        // Built once per ApiManager and shared by every wrapper below.
        service = retrofit.create(ApiManagerService.class);
    }

    public ApiManagerService getApiManagerService() {
        return service;
    }

    /**
     * io线程请求，主线程回调
     */
    private <T> void toSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        // subscribeOn moves the blocking HTTP call off the caller's thread, and observeOn posts
        // results to the main thread, so subscribers may touch views directly. Nothing is
        // returned, so the subscriber's own unsubscribe() is the way to stop delivery. An HTTP
        // error status reaches onError as a retrofit HttpException.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 登录
     */
    public void login(LoginDto loginDto, Subscriber<LoginResult> subscriber) {
        // The interceptor sends whatever token UserService holds when each request is made, so
        // later requests carry a new token only after it is stored there.
        toSubscribe(service.login(loginDto), subscriber);
    }

    /**
     * qq登录
     */
    public void loginByQq(QQLoginDto qqLoginDto, Subscriber<LoginResult> subscriber) {
        toSubscribe(service.loginByQq(qqLoginDto), subscriber);
    }

    /**
     * 注册
     */
    public void register(LoginDto loginDto, Subscriber<LoginResult> subscriber) {
        toSubscribe(service.register(loginDto), subscriber);
    }

    /**
     * 重置用户的最后登录时间
     */
    public void updateUserLoginTime(Subscriber<String> subscriber) {
        // The String result is the raw response body, read by the scalars converter.
        toSubscribe(service.updateUserLoginTime(), subscriber);
    }

    /**
     * 首页数据
     */
    public void getHomePageData(Subscriber<HomePageData> subscriber) {
        toSubscribe(service.getHomePageData(), subscriber);
    }

    /**
     * 获取所有的第一级分类
     */
    public void getShoppingModules(Subscriber<List<ShoppingModule>> subscriber) {
        toSubscribe(service.getShoppingModules(), subscriber);
    }

    /**
     * 分页获取商品列表
     */
    public void getProducts(int page, int pageSize, String keyword, Subscriber<Page<Product>> subscriber) {
        // The arguments are forwarded in the same order; the returned Page's isLastPage tells the
        // caller when to stop asking for further pages.
        toSubscribe(service.getProducts(page, pageSize, keyword), subscriber);
    }

    /**
     * 根据博客获取音乐
     */
    public void getSongByBlogId(long blogId, Subscriber<Song> subscriber) {
        toSubscribe(service.getSongByBlogId(blogId), subscriber);
    }

    /**
     * 获取七牛token
     */
    public void getQiniuToken(Subscriber<QiniuToken> subscriber) {
        // The upload token arrives wrapped in QiniuToken and is read through getToken.
        toSubscribe(service.qiniuUptoken(), subscriber);
    }

    /**
     * 提交意见反馈
     */
    public void feedback(Feedback feedback, Subscriber<String> subscriber) {
        // The String result is the raw response body, read by the scalars converter.
        toSubscribe(service.feedback(feedback), subscriber);
    }

    /**
     * 获取用户的消息
     */
    public void getMessages(int page, int pageSize, Subscriber<Page<Message>> subscriber) {
        toSubscribe(service.getMessages(page, pageSize), subscriber);
    }

    /**
     * 获取用户的未读消息数量
     */
    public void getMessageNotReadCount(Subscriber<MessageNotRead> subscriber) {
        toSubscribe(service.getMessageNotReadCount(), subscriber);
    }

    /**
     * 获取最新版本的信息
     */
    public void getLatestVersion(Subscriber<AppVersion> subscriber) {
        toSubscribe(service.getLatestVersion(), subscriber);
    }

    /**
     * 获取用户信息
     */
    public void getUserDetail(Long userId, Subscriber<UserDetail> subscriber) {
        // userId is a boxed Long and is forwarded unchanged, null included.
        toSubscribe(service.getUserDetail(userId), subscriber);
    }

    /**
     * 获取用户关系列表
     */
    public void getUserSocialityList(int page, int pageSize, Long userId, RelationType relationType, Subscriber<Page<UserSociality>> subscriber) {
        // page, pageSize, userId and relationType are forwarded unchanged in this order.
        toSubscribe(service.getUserSocialityList(page, pageSize, userId, relationType), subscriber);
    }

    /**
     * 创建用户的关注记录
     */
    public void createUserCare(Long followUserId, Subscriber<String> subscriber) {
        // Follow and unfollow are separate endpoints, and each yields raw response text.
        toSubscribe(service.createUserCare(followUserId), subscriber);
    }

    /**
     * 取消用户的关注记录
     */
    public void cancelUserCare(Long followUserId, Subscriber<String> subscriber) {
        toSubscribe(service.cancelUserCare(followUserId), subscriber);
    }

    /**
     * 编辑用户信息
     */
    public void editUserInfo(UserEditDto userEditDto, Subscriber<UserDetail> subscriber) {
        toSubscribe(service.editUserInfo(userEditDto), subscriber);
    }

    /**
     * 编辑用户配置信息
     */
    public void editUserSetting(Long id, UserSetting userSetting, Subscriber<UserSetting> subscriber) {
        // The id and the setting body go out together, and the updated UserSetting comes back
        // parsed by GSON.
        toSubscribe(service.editUserSetting(id, userSetting), subscriber);
    }

    /**
     * 获取用户的配置信息
     */
    public void myUserSetting(Subscriber<UserSetting> subscriber) {
        toSubscribe(service.myUserSetting(), subscriber);
    }

    /**
     * 分页查询博客
     */
    public void getForumBlogs(int page, int pageSize, Integer type, Subscriber<Page<Blog>> subscriber) {
        // type is a boxed Integer category value, forwarded unchanged; the same paging shape is
        // used by the copybook, article, video and course list calls.
        toSubscribe(service.getForumBlogs(page, pageSize, type), subscriber);
    }

    /**
     * 获取用户的博客列表
     */
    public void getBlogsForUser(int page, int pageSize, Long userId, Subscriber<Page<Blog>> subscriber) {
        toSubscribe(service.getBlogsForUser(page, pageSize, userId), subscriber);
    }

    /**
     * 分页查询博客搜索
     */
    public void searchForumBlogs(int page, int pageSize, String keyword, Subscriber<Page<Blog>> subscriber) {
        toSubscribe(service.searchForumBlogs(page, pageSize, keyword), subscriber);
    }

    /**
     * 创建博客
     */
    public void createBlog(Blog blog, Subscriber<Blog> subscriber) {
        // The Blog is serialized by GSON, so its Date fields use the shared "yyyy-MM-dd HH:mm:ss"
        // pattern.
        toSubscribe(service.createBlog(blog), subscriber);
    }

    /**
     * 删除博客
     */
    public void deleteBlog(Long id, Subscriber<String> subscriber) {
        toSubscribe(service.deleteBlog(id), subscriber);
    }

    /**
     * 创建收藏记录
     */
    public void createBlogCollect(Long blogId, Subscriber<BlogCollect> subscriber) {
        // Collect returns a BlogCollect record, while cancelling returns only raw text.
        toSubscribe(service.createBlogCollect(blogId), subscriber);
    }

    /**
     * 取消收藏记录
     */
    public void cancelBlogCollect(Long blogId, Subscriber<String> subscriber) {
        toSubscribe(service.cancelBlogCollect(blogId), subscriber);
    }

    /**
     * 创建点赞记录
     */
    public void createBlogPraise(Long blogId, Subscriber<BlogPraise> subscriber) {
        // Praise returns a BlogPraise record; no cancel call for praise appears here.
        toSubscribe(service.createBlogPraise(blogId), subscriber);
    }

    /**
     * 查询用户的收藏列表
     */
    public void getUserCollectBlogs(int page, int pageSize, Long userId, Subscriber<Page<BlogCollect>> subscriber) {
        // This wrapper takes page and pageSize before userId but passes userId first, matching the
        // service method's own parameter order; keep the two orders aligned when editing.
        toSubscribe(service.getUserCollectBlogs(userId, page, pageSize), subscriber);
    }

    /**
     * 创建评论
     */
    public void createBlogComments(BlogComment blogComment, Subscriber<BlogComment> subscriber) {
        toSubscribe(service.createBlogComments(blogComment), subscriber);
    }

    /**
     * 查询博客详情
     */
    public void getBlogDetail(long blogId, Subscriber<Blog> subscriber) {
        toSubscribe(service.getBlogDetail(blogId), subscriber);
    }

    /**
     * 查询博客赞列表
     */
    public void getBlogPraiseList(Long blogId, int page, int pageSize, Subscriber<Page<BlogPraise>> subscriber) {
        // blogId comes before the paging arguments here, unlike the list calls where page leads.
        toSubscribe(service.blogPraiseList(blogId, page, pageSize), subscriber);
    }

    /**
     * 查询用户的访问记录
     */
    public void getUserViewList(Long relationId, int page, int pageSize, Subscriber<Page<UserView>> subscriber) {
        // relationId is passed before page and pageSize, matching the service method's order.
        toSubscribe(service.getUserViewList(relationId, page, pageSize), subscriber);
    }

    /**
     * 发送忘记密码的验证码
     */
    public void sendForgetPwdCaptcha(SendCaptchaDto captchaDto, Subscriber<String> subscriber) {
        // Each step of the password reset is its own request; this one and the final reset return
        // raw text.
        toSubscribe(service.sendForgetPwdCaptcha(captchaDto), subscriber);
    }

    /**
     * 验证验证码
     */
    public void validateForgetPwdCaptcha(ForgetValidateRequestDto validateDto, Subscriber<ForgetValidateReturnDto> subscriber) {
        // Unlike the other two reset steps, this one returns a parsed ForgetValidateReturnDto.
        toSubscribe(service.validateForgetPwdCaptcha(validateDto), subscriber);
    }

    /**
     * 重置密码
     */
    public void forgetRestPassword(ForgetResetPasswordDto resetDto, Subscriber<String> subscriber) {
        toSubscribe(service.forgetRestPassword(resetDto), subscriber);
    }

    /**
     * 发送注册验证码
     */
    public void sendRegisterCaptcha(SendCaptchaDto dto, Subscriber<String> subscriber) {
        toSubscribe(service.sendRegisterCaptcha(dto), subscriber);
    }

    /**
     * 分页查询书法人搜索
     */
    public void searchUsers(int page, int pageSize, String keywords, Subscriber<Page<UserDetail>> subscriber) {
        // The result page holds UserDetail records, not Blogs like the other searches.
        toSubscribe(service.searchUsers(page, pageSize, keywords), subscriber);
    }

    /**
     * 查询书法家列表
     */
    public void getWritersList(Subscriber<List<WritersDto>> subscriber) {
        // The endpoint is unpaged, so the whole writer list arrives as one List.
        toSubscribe(service.getWritersList(), subscriber);
    }

    /**
     * 书法家信息
     */
    public void getWriterDetail(Long writerId, Subscriber<Writer> subscriber) {
        toSubscribe(service.getWriterDetail(writerId), subscriber);
    }

    /**
     * 查询论坛分类
     */
    public void getForumTypes(Subscriber<List<TabCategory>> subscriber) {
        // The endpoint is unpaged and returns TabCategory items, the input that BlogPagerAdapter
        // takes.
        toSubscribe(service.getForumTypes(), subscriber);
    }

    /**
     * 获取书法临摹
     */
    public void getCopybookList(int page, int pageSize, Integer type, Subscriber<Page<Blog>> subscriber) {
        toSubscribe(service.getCopybookList(page, pageSize, type), subscriber);
    }

    /**
     * 获取书法家的书帖列表
     */
    public void getCopybookListForWriter(int page, int pageSize, Long authorId, Subscriber<Page<Blog>> subscriber) {
        toSubscribe(service.getCopybookListForWriter(page, pageSize, authorId), subscriber);
    }

    /**
     * 查询书帖话题
     */
    public void getArticleTypes(Subscriber<List<TabCategory>> subscriber) {
        // The endpoint is unpaged and returns TabCategory items, the input that
        // ArticlePagerAdapter takes.
        toSubscribe(service.getArticleTypes(), subscriber);
    }

    /**
     * 分页查询书帖列表
     */
    public void getArticleList(int page, int pageSize, Integer type, Subscriber<Page<Blog>> subscriber) {
        toSubscribe(service.getArticleList(page, pageSize, type), subscriber);
    }

    /**
     * 书帖搜索
     */
    public void searchArticles(int page, int pageSize, String keyword, Subscriber<Page<Blog>> subscriber) {
        toSubscribe(service.searchArticles(page, pageSize, keyword), subscriber);
    }

    /**
     * 查询视频类别
     */
    public void getVideoTypes(Subscriber<List<TabCategory>> subscriber) {
        // The endpoint is unpaged and returns TabCategory items, the input that VideoPagerAdapter
        // takes.
        toSubscribe(service.getVideoTypes(), subscriber);
    }

    /**
     * 查询视频 列表
     */
    public void getVideoList(int page, int pageSize, Integer type, Subscriber<Page<Blog>> subscriber) {
        toSubscribe(service.getVideoList(page, pageSize, type), subscriber);
    }

    /**
     * 视频搜索
     */
    public void searchVideos(int page, int pageSize, String keyword, Subscriber<Page<Blog>> subscriber) {
        toSubscribe(service.searchVideos(page, pageSize, keyword), subscriber);
    }

    /**
     * 查询课程类别
     */
    public void getCourseTypes(Subscriber<List<TabCategory>> subscriber) {
        // The endpoint is unpaged and returns TabCategory items, the input that CoursePagerAdapter
        // takes.
        toSubscribe(service.getCourseTypes(), subscriber);
    }

    /**
     * 查询课程列表
     */
    public void getCourseList(int page, int pageSize, Integer type, Subscriber<Page<Blog>> subscriber) {
        toSubscribe(service.getCourseList(page, pageSize, type), subscriber);
    }

    /**
     * 课程搜索
     */
    public void searchCourses(int page, int pageSize, String keyword, Subscriber<Page<Blog>> subscriber) {
        toSubscribe(service.searchCourses(page, pageSize, keyword), subscriber);
    }

    /**
     * 字帖搜索
     */
    public void searchCopybooks(int page, int pageSize, String keyword, Subscriber<Page<Blog>> subscriber) {
        // The copybook, course, article, video and forum searches all return Page<Blog>, so one
        // Blog model serves every content result.
        toSubscribe(service.searchCopybooks(page, pageSize, keyword), subscriber);
    }

    /**
     * 分页获取部落列表
     */
    public void getTribeList(int page, int pageSize, Subscriber<Page<Tribe>> subscriber) {
        toSubscribe(service.getTribeList(page, pageSize), subscriber);
    }

    /**
     * 获取我的部落列表
     */
    public void getMyTribeList(Subscriber<List<Tribe>> subscriber) {
        // The endpoint is unpaged, unlike getTribeList.
        toSubscribe(service.getMyTribeList(), subscriber);
    }

    /**
     * 加入部落
     */
    public void joinTribe(Long tribeId, Subscriber<TribeUser> subscriber) {
        // Joining returns the new TribeUser membership, while quitting returns only raw text.
        toSubscribe(service.joinTribe(tribeId), subscriber);
    }

    /**
     * 退出部落
     */
    public void quitTribe(Long tribeId, Subscriber<String> subscriber) {
        toSubscribe(service.quitTribe(tribeId), subscriber);
    }

    /**
     * 分页查询部落的书帖
     */
    public void getTribeBlogs(int page, int pageSize, Long tribeId, Subscriber<Page<Blog>> subscriber) {
        toSubscribe(service.getTribeBlogs(page, pageSize, tribeId), subscriber);
    }

    /**
     * 根据专辑ID获取专辑的信息
     */
    public void getAlbumDetail(Long albumId, Subscriber<Album> subscriber) {
        // Album carries its blogList inline, so its blogs need no separate request.
        toSubscribe(service.getAlbumDetail(albumId), subscriber);
    }
}
