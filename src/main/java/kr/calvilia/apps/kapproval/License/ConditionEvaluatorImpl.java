/*
 * Decides conditions from the plugin's license state held by the UPM license manager. evaluate
 * dispatches on the condition type, and for LICENSED asks isLicenseValid, which reads the current
 * license on every call, so a license change takes effect without a restart.
 */
package kr.calvilia.apps.kapproval.License;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Registered as a named component so it can be injected wherever a ConditionEvaluator is needed.
 */
@Named
public class ConditionEvaluatorImpl implements ConditionEvaluator {
    // Condition 에서 사용한다
    @ComponentImport //플러그인 라이센스 매니저 구현체를 사용
    private final PluginLicenseManager licenseManager;
    // dependency injection 을 DI 할때
    @Inject // 구현체 생성자를 만들어 주어야한다.
    public ConditionEvaluatorImpl(PluginLicenseManager licenseManager) {
        // Keeps the injected manager for every later evaluation.
        this.licenseManager = licenseManager;
    }
    // 입력받는 condition 타입에 따라 참, 거짓 값을 넘긴다.
    // 라이센스에 대한 상태를 통해 체크
    @Override
    public boolean evaluate(ConditionType type) {
        // Only LICENSED is handled; any other constant falls out of the switch to false.
        switch (type) {
            case LICENSED:
                return isLicenseValid();
        }
        return false;
    }
    private boolean isLicenseValid() {
        String errorMessage = "";
        // An absent license counts as invalid, so an unlicensed install always yields false.
        if (licenseManager.getLicense().isDefined()) {
            PluginLicense license = licenseManager.getLicense().get();
            // Any license error, whatever its kind, makes the license invalid; only a present
            // license with no error passes.
            if (license.getError().isDefined()) {
                switch(license.getError().get()) {
                    case EXPIRED:
                        errorMessage = "license has expired.";
                        break;
                    case TYPE_MISMATCH:
                        errorMessage = "License type mismatch.";
                        break;
                    case USER_MISMATCH:
                        errorMessage = "License user mismatch.";
                        break;
                    case VERSION_MISMATCH:
                        errorMessage = "License version mismatch.";
                        break;
                    case EDITION_MISMATCH:
                        errorMessage = "License edition mismatch.";
                        break;
                    case ROLE_EXCEEDED:
                        errorMessage = "License role exceeded.";
                        break;
                    case ROLE_UNDEFINED:
                        errorMessage = "License role undefined.";
                        break;
                }
                return false;
            } else
                return true;
        } else
            return false;
    }
}
