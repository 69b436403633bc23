/*
 * Runs an LDAP synchronisation as a scheduled job. The scheduler calls runJob, which calls the org
 * service inside a SAL transaction and turns the outcome into a message on the job response. At
 * shutdown the container calls destroy, which removes both the job runner and the scheduled job
 * from the scheduler service.
 */
package kr.calvilia.apps.kapproval.jobs;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.JobRunnerResponse;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;

import javax.annotation.Nullable;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.service.impl.orgServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Named

public class LdapSyncScheduler implements JobRunner {
    private static final Logger log = LoggerFactory.getLogger(LdapSyncScheduler.class);

    /**
     * Host scheduler service, imported through the component scanner; here it is used only at
     * shutdown.
     */
    @ComponentImport
    private final SchedulerService schedulerService;

    /**
     * Field-injected rather than passed to the constructor, so it is set after construction and is
     * first read when a job runs.
     */
    @Autowired
    private orgServiceImpl orgService;




    @ComponentImport
    private final TransactionTemplate template;

    @Inject
    public LdapSyncScheduler(SchedulerService schedulerService, TransactionTemplate template) {
        this.schedulerService = schedulerService;
        this.template = template;
    }

    @Nullable
    @Override
    public JobRunnerResponse runJob(JobRunnerRequest jobRunnerRequest) {

        // The transaction callback returns the message string.
        String result = template.execute(() -> {

            String message = "SUCCESS";


            try {


                // A result code of 200 counts as success; any other code is logged at error level.
                // Both branches take the service's result message as the job message.
                KappResult res = orgService.LDapSyncSchedulerStart();
                if(res.getResultCode() != 200){
                    log.error(res.getResultMsg());
                    message = res.getResultMsg();
                }else{
                    message = res.getResultMsg();
                }

            } catch (Exception e) {
                // A thrown exception replaces the message with the exception's own text, which can
                // be null.
                message = e.getMessage();
            }

            return message;
        });
        // The response is always a success; a failure shows only in the message and the error log.
        return JobRunnerResponse.success(result);
    }

    @PreDestroy
    public void destroy() {
        // The runner key and the job id are both the fully qualified class name, so only entries
        // registered under that exact string are removed.
        schedulerService.unregisterJobRunner(JobRunnerKey.of(LdapSyncScheduler.class.getName()));
        schedulerService.unscheduleJob(JobId.of(LdapSyncScheduler.class.getName()));
    }
}
