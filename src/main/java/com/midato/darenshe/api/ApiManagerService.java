package com.midato.darenshe.api;

import com.midato.darenshe.bean.AdvConfig;
import com.midato.darenshe.bean.Album;
import com.midato.darenshe.bean.AppVersion;
import com.midato.darenshe.bean.Banner;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.bean.BlogCollect;
import com.midato.darenshe.bean.BlogComment;
import com.midato.darenshe.bean.BlogPraise;
import com.midato.darenshe.bean.Feedback;
import com.midato.darenshe.bean.ForgetResetPasswordDto;
import com.midato.darenshe.bean.ForgetValidateRequestDto;
import com.midato.darenshe.bean.ForgetValidateReturnDto;
import com.midato.darenshe.bean.FunctionSwitch;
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
import com.midato.darenshe.bean.Singer;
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

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 请求API接口
 */
public interface ApiManagerService {

    /**
     * 登录
     *
     * @param loginDto
     * @return
     */
    @POST("v1/user/login")
    Observable<LoginResult> login(@Body LoginDto loginDto);

    /**
     * qq登录
     *
     * @param qqLoginDto
     * @return
     */
    @POST("v1/user/login-qq")
    Observable<LoginResult> loginByQq(@Body QQLoginDto qqLoginDto);

    /**
     * 注册
     *
     * @param loginDto
     * @return
     */
    @POST("v1/user/register")
    Observable<LoginResult> register(@Body LoginDto loginDto);

    /**
     * 重置用户的最后登录时间
     *
     * @return
     */
    @GET("v1/user/update-login-time")
    Observable<String> updateUserLoginTime();

    /**
     * 首页数据
     *
     * @return
     */
    @GET("v1/home/home-data")
    Observable<HomePageData> getHomePageData();

    /**
     * 获取所有的第一级分类
     *
     * @return
     */
    @GET("v1/product/modules")
    Observable<List<ShoppingModule>> getShoppingModules();

    /**
     * 分页获取商品列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v1/product/product-list")
    Observable<Page<Product>> getProducts(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword);

    /**
     * 搜索关键字提示
     *
     * @return
     */
    @GET("v1/search/keyword-recommend")
    Observable<String> getRecommendKeyword();

    /**
     * 查询商品搜索热词
     *
     * @return
     */
    @GET("v1/search/keywords-hot")
    Observable<List<String>> getHotKeywordsForProduct();


    /**
     * 查询书法吧搜索热词
     *
     * @return
     */
    @GET("v1/search/keywords-hot")
    Observable<List<String>> getHotKeywords();

    /**
     * 分页获取banner数据
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v1/banner")
    Observable<Page<Banner>> getBanners(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取banner信息
     *
     * @param id
     * @return
     */
    @GET("v1/banner/{id}")
    Observable<Banner> bannerDetail(@Path("id") long id);

    /**
     * 分页获取书法音乐
     *
     * @param page
     * @param pageSize
     * @param singerId
     * @return
     */
    @GET("v1/song")
    Observable<Page<Song>> getSongs(@Query("page") int page, @Query("pageSize") int pageSize, @Query("singerId") Long singerId);

    /**
     * 根据博客获取音乐
     *
     * @param blogId
     * @return
     */
    @GET("v1/song/blog-song")
    Observable<Song> getSongByBlogId(@Query("blogid") long blogId);

    /**
     * 搜索音乐
     *
     * @param page
     * @param pageSize
     * @param keyword
     * @return
     */
    @GET("v1/song/search")
    Observable<Page<Song>> songSearch(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword);

    /**
     * 分页获取歌手相关
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v1/singer")
    Observable<Page<Singer>> getSingers(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取七牛token
     *
     * @return
     */
    @GET("v1/core/qiniu-uptoken")
    Observable<QiniuToken> qiniuUptoken();

    /**
     * 提交意见反馈
     *
     * @param feedback
     * @return
     */
    @POST("v1/feedback/commit-feedback")
    Observable<String> feedback(@Body Feedback feedback);

    /**
     * 获取用户的消息
     * @return
     */
    @GET("v1/message/mine")
    Observable<Page<Message>> getMessages(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取用户的未读消息数量
     * @return
     */
    @GET("v1/message/notread-count")
    Observable<MessageNotRead> getMessageNotReadCount();

    /**
     * 获取最新版本的信息
     *
     * @return
     */
    @GET("v1/app-version/info")
    Observable<AppVersion> getLatestVersion();

    /**
     * 获取融云token
     *
     * @param userId
     * @return
     */
    @GET("v1/core/rongcloud-token")
    Observable<RongCloudToken> getRongCloudToken(@Query("userId") Long userId);


    /**
     * 获取用户信息
     * @param userId
     * @return
     */
    @GET("v1/user/user-info")
    Observable<UserDetail> getUserDetail(@Query("userId") Long userId);

    /**
     * 获取用户关系列表
     * @param page
     * @param pageSize
     * @param userId
     * @param relationType
     * @return
     */
    @GET("v1/sociality/list")
    public Observable<Page<UserSociality>> getUserSocialityList(@Query("page") int page,
                                                                @Query("pageSize") int pageSize,
                                                                @Query("userId") Long userId,
                                                                @Query("relationType") RelationType relationType);

    /**
     * 创建用户的关注记录
     * @param followUserId
     * @return
     */
    @POST("v1/sociality/create")
    public Observable<String> createUserCare(@Query("relationUserId") Long followUserId);

    /**
     * 取消用户的关注记录
     * @param followUserId
     * @return
     */
    @DELETE("v1/sociality/cancel")
    public Observable<String> cancelUserCare(@Query("relationUserId") Long followUserId);

    /**
     * 编辑用户信息
     * @return
     */
    @PUT("v1/user/mine")
    public Observable<UserDetail> editUserInfo(@Body UserEditDto userEditDto);

    /**
     * 编辑用户配置信息
     * @param id
     * @return
     */
    @PUT("v1/setting/{id}/edit")
    public Observable<UserSetting> editUserSetting(@Path("id") Long id,
                                                   @Body UserSetting userSetting);

    /**
     * 获取用户的配置信息
     * @return
     */
    @GET("v1/setting/mine")
    public Observable<UserSetting> myUserSetting();

    /**
     * 分页查询博客
     *
     * @param page
     * @param pageSize
     * @param type
     * @return
     */
    @GET("v1/blog/forum-list")
    public Observable<Page<Blog>> getForumBlogs(@Query("page") int page, @Query("pageSize") int pageSize, @Query("type") Integer type);


    /**
     * 获取用户的博客列表
     *
     * @param page
     * @param pageSize
     * @param userId
     * @return
     */
    @GET("v1/blog/user-blogs")
    public Observable<Page<Blog>> getBlogsForUser(@Query("page") int page,
                                                  @Query("pageSize") int pageSize,
                                                  @Query("userId") Long userId);

    /**
     * 分页查询博客搜索
     *
     * @param page
     * @param pageSize
     * @param keyword
     * @return
     */
    @GET("v1/blog/forum-blog-search")
    public Observable<Page<Blog>> searchForumBlogs(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword);


    /**
     * 创建博客
     *
     * @param blog
     * @return
     */
    @POST("v1/blog/create")
    public Observable<Blog> createBlog(@Body Blog blog);

    /**
     * 删除博客
     *
     * @param id
     * @return
     */
    @DELETE("v1/blog/delete/{id}")
    public Observable<String> deleteBlog(@Path("id") Long id);

    /**
     * 创建收藏记录
     *
     * @param blogId
     * @return
     */
    @POST("v1/blog/create-collect")
    public Observable<BlogCollect> createBlogCollect(@Query("blogId") Long blogId);

    /**
     * 取消收藏记录
     *
     * @param blogId
     * @return
     */
    @DELETE("v1/blog/cancel-collect")
    public Observable<String> cancelBlogCollect(@Query("blogId") Long blogId);

    /**
     * 创建点赞记录
     *
     * @param blogId
     * @return
     */
    @POST("v1/blog/create-praise")
    public Observable<BlogPraise> createBlogPraise(@Query("blogId") Long blogId);


    /**
     * 查询用户的收藏列表
     *
     * @param userId
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v1/blog/user-collect")
    public Observable<Page<BlogCollect>> getUserCollectBlogs(@Query("userId") Long userId, @Query("page") int page, @Query("pageSize") int pageSize);


    /**
     * 查询博客的评论列表
     *
     * @param page
     * @param pageSize
     * @param blogId
     * @return
     */
    @GET("v1/blog/blog-comment-list")
    public Observable<Page<BlogComment>> getBlogComments(@Query("page") int page, @Query("pageSize") int pageSize, @Query("blogId") Long blogId);

    /**
     * 创建评论
     *
     * @param blogComment
     * @return
     */
    @POST("v1/blog/create-comment")
    public Observable<BlogComment> createBlogComments(@Body BlogComment blogComment);


    /**
     * 查询博客详情
     *
     * @param blogId
     * @return
     */
    @GET("v1/blog/{id}/detail")
    public Observable<Blog> getBlogDetail(@Path("id") long blogId);

    /**
     * 查询博客赞列表
     *
     * @param page
     * @param pageSize
     * @param blogId
     * @return
     */
    @GET("v1/blog/praise-list")
    public Observable<Page<BlogPraise>> blogPraiseList(@Query("blogId") Long blogId, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 创建商品的浏览记录
     * @param id
     * @return
     */
    @POST("v1/product/{id}/view")
    public Observable<String> viewProduct(@Path("id") Long id);

    /**
     * 查询用户的访问记录
     * @return
     */
    @GET("v1/user/user-view-record")
    public Observable<Page<UserView>> getUserViewList(@Query("userId") Long relationId, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 查询多级评论
     * @param page
     * @param pageSize
     * @param baseCommentId
     * @return
     */
    @GET("v1/blog/comment-conversation")
    public Observable<Page<BlogComment>> getCommentConversation(@Query("page") int page, @Query("pageSize") int pageSize, @Query("baseCommentId") String baseCommentId);


    /**
     * 发送忘记密码的验证码
     * @param captchaDto
     * @return
     */
    @POST("v1/user/forget/forget-captcha-sms")
    public Observable<String> sendForgetPwdCaptcha(@Body SendCaptchaDto captchaDto);


    /**
     * 验证验证码
     * @param validateDto
     * @return
     */
    @POST("v1/user/forget/validate")
    public Observable<ForgetValidateReturnDto> validateForgetPwdCaptcha(@Body ForgetValidateRequestDto validateDto);

    /**
     * 重置密码
     * @param resetDto
     * @return
     */
    @POST("v1/user/forget/reset-password")
    public Observable<String> forgetRestPassword(@Body ForgetResetPasswordDto resetDto);

    /**
     * 发送注册验证码
     * @param dto
     * @return
     */
    @POST("v1/user/register/register-captcha-sms")
    public Observable<String> sendRegisterCaptcha(@Body SendCaptchaDto dto);

    /**
     * 分页查询书法人搜索
     *
     * @param page
     * @param pageSize
     * @param keywords
     * @return
     */
    @GET("v1/user/search")
    public Observable<Page<UserDetail>> searchUsers(@Query("page") int page,
                                                    @Query("pageSize") int pageSize,
                                                    @Query("keyword") String keywords);

    /**
     * 查询手机模块信息
     *
     * @param platform 平台
     * @param version  版本
     * @return
     */
    @GET("v1/functionswitch")
    public Observable<List<FunctionSwitch>> getFunctionSwitch(@Query("platform") String platform, @Query("version") Long version);

    /**
     * 查询书法家列表
     *
     * @return
     */
    @GET("v1/writer")
    public Observable<List<WritersDto>> getWritersList();

    /**
     * 书法家信息
     *
     * @param writerId
     * @return
     */
    @GET("v1/writer/detail")
    public Observable<Writer> getWriterDetail(@Query("writerId") Long writerId);

    /**
     * 查询广告配置
     *
     * @return
     */
    @GET("v1/adv-config")
    public Observable<List<AdvConfig>> getAdvConfigList();

    /**
     * 查询论坛分类
     *
     * @return
     */
    @GET("v1//blog/forum-type")
    public Observable<List<TabCategory>> getForumTypes();


    /**
     * 获取书法临摹
     *
     * @param page
     * @param pageSize
     * @param type
     * @return
     */
    @GET("v1/blog/copybook")
    public Observable<Page<Blog>> getCopybookList(@Query("page") int page,
                                                  @Query("pageSize") int pageSize,
                                                  @Query("type") Integer type);


    /**
     * 获取书法家的书帖列表
     *
     * @param page
     * @param pageSize
     * @param authorId
     * @return
     */
    @GET("v1/blog/copybook-writer")
    public Observable<Page<Blog>> getCopybookListForWriter(@Query("page") int page,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("writerId") Long authorId);


    /**
     * 查询书帖话题
     *
     * @return
     */
    @GET("v1//blog/article-type")
    public Observable<List<TabCategory>> getArticleTypes();

    /**
     * 分页查询书帖列表
     *
     * @param page
     * @param pageSize
     * @param type
     * @return
     */
    @GET("v1/blog/article-list")
    public Observable<Page<Blog>> getArticleList(@Query("page") int page,
                                                 @Query("pageSize") int pageSize,
                                                 @Query("articleType") Integer type);

    /**
     * 书帖搜索
     *
     * @param page
     * @param pageSize
     * @param keyword
     * @return
     */
    @GET("v1/blog/article-search")
    public Observable<Page<Blog>> searchArticles(@Query("page") int page,
                                                 @Query("pageSize") int pageSize,
                                                 @Query("keyword") String keyword);


    /**
     * 查询视频类别
     *
     * @return
     */
    @GET("v1//blog/video-type")
    public Observable<List<TabCategory>> getVideoTypes();

    /**
     * 查询视频 列表
     *
     * @param page
     * @param pageSize
     * @param type
     * @return
     */
    @GET("v1/blog/video-list")
    public Observable<Page<Blog>> getVideoList(@Query("page") int page,
                                               @Query("pageSize") int pageSize,
                                               @Query("videoType") Integer type);


    /**
     * 视频搜索
     *
     * @param page
     * @param pageSize
     * @param keyword
     * @return
     */
    @GET("v1/blog/video-search")
    public Observable<Page<Blog>> searchVideos(@Query("page") int page,
                                               @Query("pageSize") int pageSize,
                                               @Query("keyword") String keyword);


    /**
     * 查询课程类别
     *
     * @return
     */
    @GET("v1//blog/course-type")
    public Observable<List<TabCategory>> getCourseTypes();

    /**
     * 查询课程列表
     *
     * @param page
     * @param pageSize
     * @param type
     * @return
     */
    @GET("v1/blog/course-list")
    public Observable<Page<Blog>> getCourseList(@Query("page") int page,
                                                @Query("pageSize") int pageSize,
                                                @Query("videoType") Integer type);

    /**
     * 课程搜索
     *
     * @param page     当前页码
     * @param pageSize 每页大小
     * @param keyword  关键字
     * @return
     */
    @GET("v1/blog/course-search")
    public Observable<Page<Blog>> searchCourses(@Query("page") int page,
                                                @Query("pageSize") int pageSize,
                                                @Query("keyword") String keyword);

    /**
     * 字帖搜索
     *
     * @param page     当前页码
     * @param pageSize 每页大小
     * @param keyword  关键字
     * @return
     */
    @GET("v1/blog/copybook-search")
    public Observable<Page<Blog>> searchCopybooks(@Query("page") int page,
                                                  @Query("pageSize") int pageSize,
                                                  @Query("keyword") String keyword);

    /**
     * 分页获取部落列表
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v1/tribe/list")
    public Observable<Page<Tribe>> getTribeList(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取我的部落列表
     * @return
     */
    @GET("v1/tribe/mytribes")
    public Observable<List<Tribe>> getMyTribeList();

    /**
     * 加入部落
     * @param tribeId
     * @return
     */
    @POST("v1/tribe/join")
    public Observable<TribeUser> joinTribe(@Query("tribeId") Long tribeId);

    /**
     * 退出部落
     * @param tribeId
     * @return
     */
    @DELETE("v1/tribe/quit")
    public Observable<String> quitTribe(@Query("tribeId") Long tribeId);

    /**
     * 分页查询部落的书帖
     * @param page
     * @param pageSize
     * @param tribeId
     * @return
     */
    @GET("v1/blog/tribe-blog-list")
    public Observable<Page<Blog>> getTribeBlogs(@Query("page") int page,
                                                @Query("pageSize") int pageSize,
                                                @Query("tribeId") Long tribeId);


    /**
     * 根据专辑ID获取专辑的信息
     * @param albumId
     * @return
     */
    @GET("v1/album/{id}")
    public Observable<Album> getAlbumDetail(@Path("id") Long albumId);
}
