package com.torravel.foreign.domain.user.bean;

/** A user's weight and body-fat goal, as set on the goal screen and sent to users/reset_goal. */
public class UserGoalBean {
    public Long id;
    public Long userId;
    public Float goalWeight;
    public Float bodyFatGoal;
    public Float goalBodyFat;
    public Long goalTime;
    public Integer goalType;
    public Integer goalStep;
    public String goalDate;
    public Float initialWeight;
    public Float initialBodyfat;
    public Float standardWeight;
    public Float standardBodyFat;
    public Integer weightFlag;
    public Integer bodyFatFlag;
}
