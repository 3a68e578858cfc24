/*
 * Carries the fields of one girth goal for upload. There is a setup group (setup_goal_at, goal,
 * initial) and a finish group (finish_goal_at and value). Every field is a boxed type, so a field
 * never set stays null rather than 0. The getters and setters only read and write the fields, with
 * no checks or conversions.
 */
package com.torravel.foreign.girth.model;

/** One girth goal as it is uploaded (set up or finished); the field names are the server's keys. */
public class OnUploadGirthGoalModel {
    /**
     * All fields start as null, so a caller can fill only the group it is sending and leave the
     * rest unset.
     */
    private Long user_id;
    private String girth_type;
    private Long setup_goal_at;
    private Float goal_value;
    private Integer goal_unit;
    private Float initial_value;
    private Integer initial_unit;
    /**
     * The finish fields are separate from the setup fields; setting one group does not touch the
     * other.
     */
    private Long finish_goal_at;
    private Float finish_value;
    private Integer finish_unit;

    public Long getUser_id() { return user_id; }
    public void setUser_id(Long user_id) { this.user_id = user_id; }
    public String getGirth_type() { return girth_type; }
    public void setGirth_type(String girth_type) { this.girth_type = girth_type; }
    public Long getSetup_goal_at() { return setup_goal_at; }
    public void setSetup_goal_at(Long setup_goal_at) { this.setup_goal_at = setup_goal_at; }
    public Float getGoal_value() { return goal_value; }
    public void setGoal_value(Float goal_value) { this.goal_value = goal_value; }
    public Integer getGoal_unit() { return goal_unit; }
    public void setGoal_unit(Integer goal_unit) { this.goal_unit = goal_unit; }
    public Float getInitial_value() { return initial_value; }
    public void setInitial_value(Float initial_value) { this.initial_value = initial_value; }
    public Integer getInitial_unit() { return initial_unit; }
    public void setInitial_unit(Integer initial_unit) { this.initial_unit = initial_unit; }
    public Long getFinish_goal_at() { return finish_goal_at; }
    public void setFinish_goal_at(Long finish_goal_at) { this.finish_goal_at = finish_goal_at; }
    public Float getFinish_value() { return finish_value; }
    public void setFinish_value(Float finish_value) { this.finish_value = finish_value; }
    public Integer getFinish_unit() { return finish_unit; }
    public void setFinish_unit(Integer finish_unit) { this.finish_unit = finish_unit; }
}
