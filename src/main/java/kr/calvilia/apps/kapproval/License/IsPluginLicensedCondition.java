package kr.calvilia.apps.kapproval.License;

import com.atlassian.plugin.webresource.condition.SimpleUrlReadingCondition;

/**
 * Web-resource condition that holds only while the plugin license is valid.
 */
public class IsPluginLicensedCondition extends SimpleUrlReadingCondition {
    private ConditionEvaluator conditionEvaluator;
    public IsPluginLicensedCondition(ConditionEvaluator conditionEvaluator)
    {
        this.conditionEvaluator = conditionEvaluator;
    }
    //라이센스 상태에 따라 true, false 를 리턴한다.
    protected boolean isConditionTrue()   {
        return conditionEvaluator.evaluate(ConditionType.LICENSED);
    }
    //URL 에 사용되는 쿼리 키값
    protected String queryKey()  {
        // Query key this condition adds to web-resource URLs. Changing it changes those URLs.
        return "kapproval_jira";
    }
}
