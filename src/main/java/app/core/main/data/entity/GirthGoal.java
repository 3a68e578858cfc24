/*
 * Plain holder for one girth goal of a user: the girth type, a goal value, an initial value and a
 * finish value, each paired with its own unit code, two timestamps and a status. It only stores
 * and returns fields.
 */
package app.core.main.data.entity;
/** Entity for a greenDAO table; fields are the table's columns. */
public class GirthGoal {
    /**
     * Every column is a boxed type, so an unset field reads as null, and unboxing it into a
     * primitive throws NullPointerException.
     */
    private Long id;
    private Long girthGoalId;
    private Long userId;
    private String girthType;
    /**
     * The value and unit fields come in pairs; a value means little without the unit code stored
     * beside it.
     */
    private Long setupGoalAt;
    private Float goalValue;
    private Integer goalUnit;
    private Float initialValue;
    private Integer initialUnit;
    private Long finishGoalAt;
    private Float finishValue;
    private Integer finishUnit;
    private Integer status;

    /**
     * Leaves every field null; callers fill the row through the setters.
     */
    public GirthGoal() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGirthGoalId() {
        return girthGoalId;
    }

    public void setGirthGoalId(Long girthGoalId) {
        this.girthGoalId = girthGoalId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getGirthType() {
        return girthType;
    }

    public void setGirthType(String girthType) {
        this.girthType = girthType;
    }

    public Long getSetupGoalAt() {
        return setupGoalAt;
    }

    public void setSetupGoalAt(Long setupGoalAt) {
        this.setupGoalAt = setupGoalAt;
    }

    /**
     * May return null for a goal whose value was never set.
     */
    public Float getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(Float goalValue) {
        this.goalValue = goalValue;
    }

    public Integer getGoalUnit() {
        return goalUnit;
    }

    public void setGoalUnit(Integer goalUnit) {
        this.goalUnit = goalUnit;
    }

    public Float getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Float initialValue) {
        this.initialValue = initialValue;
    }

    public Integer getInitialUnit() {
        return initialUnit;
    }

    public void setInitialUnit(Integer initialUnit) {
        this.initialUnit = initialUnit;
    }

    /**
     * The finish fields stay null until set, independently of the goal fields.
     */
    public Long getFinishGoalAt() {
        return finishGoalAt;
    }

    public void setFinishGoalAt(Long finishGoalAt) {
        this.finishGoalAt = finishGoalAt;
    }

    public Float getFinishValue() {
        return finishValue;
    }

    public void setFinishValue(Float finishValue) {
        this.finishValue = finishValue;
    }

    public Integer getFinishUnit() {
        return finishUnit;
    }

    public void setFinishUnit(Integer finishUnit) {
        this.finishUnit = finishUnit;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Stores whatever code it is given; no range is checked here.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

}
