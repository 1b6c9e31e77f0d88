/*
 * One follow or fan relation to another user: that user's id and details, plus a RelationStatus,
 * which is the only field with a setter.
 */
package com.midato.darenshe.bean;

/**
 * 用户关系(关注/粉丝)
 */
public class UserSociality extends Identity {

    private Long relationUserId;//关系用户id

    private UserDetail relationUserDetail;//关系用户信息

    private RelationStatus relationStatus;//关系状态

    public Long getRelationUserId() {
        return relationUserId;
    }

    public UserDetail getRelationUserDetail() {
        return relationUserDetail;
    }

    public RelationStatus getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(RelationStatus relationStatus) {
        this.relationStatus = relationStatus;
    }
}
