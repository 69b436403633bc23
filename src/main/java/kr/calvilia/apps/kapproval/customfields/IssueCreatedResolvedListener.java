package kr.calvilia.apps.kapproval.customfields;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;

import kr.calvilia.apps.kapproval.service.impl.issueRegServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Listens for Jira issue events and forwards issue creation, generic (workflow) events
 * and issue deletion to the approval registration service.
 * <p>
 * The listener registers itself with the {@code EventPublisher} in {@link InitializingBean#afterPropertiesSet()}
 * and unregisters in {@link DisposableBean#destroy()}.
 */
@Component
public class IssueCreatedResolvedListener implements InitializingBean, DisposableBean {

	private static final Logger log = LoggerFactory.getLogger(IssueCreatedResolvedListener.class);
	
    @JiraImport
    private final EventPublisher eventPublisher;
    @ComponentImport
    private final ActiveObjects activeObjects;
    @ComponentImport
    private final IssueManager issueManager;
  
    @Autowired
	private issueRegServiceImpl issueRegService;

    /**
     * Constructor.
     *
     * @param eventPublisher injected {@code EventPublisher} implementation.
     */
    @Autowired
    public IssueCreatedResolvedListener(EventPublisher eventPublisher, IssueManager im, ActiveObjects ao) {
        this.eventPublisher = eventPublisher;
        this.issueManager = im;
        this.activeObjects = ao;
    }

    /**
     * Called when the plugin has been enabled.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // register ourselves with the EventPublisher
    	log.info("Enabling plugin");
        // Registration must happen here so onIssueEvent receives events while the plugin is
        // enabled.
        eventPublisher.register(this);
    }

    /**
     * Called when the plugin is being disabled or removed.
     */
    @Override
    public void destroy() throws Exception {
        // unregister ourselves with the EventPublisher
    	log.info("Disabling plugin");
        // Unregistering on disable keeps the publisher from calling into a removed instance.
        eventPublisher.unregister(this);
    }

    /**
     * Receives any {@code IssueEvent}s sent by Jira.
     *
     * Created issues are registered for approval, generic events update the approval workflow
     * and deleted issues are removed from the approval data.
     *
     * @param issueEvent the IssueEvent passed to us
     */
    @EventListener
    public void onIssueEvent(IssueEvent issueEvent) {
    	 Long eventTypeId = issueEvent.getEventTypeId();
         Issue issue = issueEvent.getIssue();
         // The issue type is read before dispatch, so every branch assumes the event carries an
         // issue with a type.
         IssueType issueType = issue.getIssueType();
         
         // Each handled event type catches its own exceptions, so a failure in the approval
         // service is logged and never stops Jira's event processing.
         if (eventTypeId.equals(EventType.ISSUE_CREATED_ID)) {
        	 try {
        		 issueRegService.regIssueApproval(issue, issueType.getName());
        	 }catch(Exception e) {
        		 e.printStackTrace();
        		 e.getMessage(); 
        		 log.error("Issue {}",e.getMessage());
        	 }
         }else if(eventTypeId.equals(EventType.ISSUE_UPDATED_ID)) {
        	 
         } else if (eventTypeId.equals(EventType.ISSUE_GENERICEVENT_ID)) {
        	 // 워크플로 전환 등 일반 이벤트
        	 try {
        		 // The inner catch handles and logs every exception from changeWorkFlow, so the outer
        		 // catch is reached only by errors thrown outside that call.
        		 try {
            		 issueRegService.changeWorkFlow(issue, issueType);
            	 }catch(Exception e) {
            		 e.printStackTrace();
            		 e.getMessage(); 
            		 log.error("workFlowStEntity {}",e.getMessage());
            	 }
        	 }catch(Exception e) {
        		 e.printStackTrace();
        		 e.getMessage(); 
        		 log.error("workFlowStEntity {}",e.getMessage());
        	 }
         } else if (eventTypeId.equals(EventType.ISSUE_CLOSED_ID)) {   
        	 
         } else if (eventTypeId.equals(EventType.ISSUE_DELETED_ID) ) {
        	 try {
        		 // Deletion passes the type name so the service can remove the approval data
        		 // linked to this issue.
        		 issueRegService.deleteIssue(issue, issueType.getName());
        	 }catch(Exception e) {
        		 e.printStackTrace();
        		 e.getMessage(); 
        		 log.error("Issue {}",e.getMessage());
        	 }
         }
    }
}
