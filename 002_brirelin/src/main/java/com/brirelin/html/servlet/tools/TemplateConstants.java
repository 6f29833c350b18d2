/*
 * Holds the names of HTML templates as shared string constants, so callers refer to a template by
 * constant instead of repeating the literal. Interface fields are implicitly public, static and
 * final. Because these are compile-time constants, the compiler inlines them into each class that
 * uses them, so a changed value only takes effect in classes recompiled against it. There is no
 * behaviour or state; referencing or implementing the interface only brings the names into scope.
 */
package com.brirelin.html.servlet.tools;

public interface TemplateConstants {

    /**
     * Values are bare file names with no directory part.
     */
    public static final String TEMPL_STANDARD_DIALOG_CONTROL_HTML = "StandardDialogControl.html";
    public static final String TEMPL_STANDARD_CONFIRM_DIALOG_CONTROL_HTML = "StandardConfirmDialogControl.html";
    /**
     * The file name includes an OKCancel part that the constant name leaves out.
     */
    public static final String TEMPL_ASKFORVALUE_DIALOG_CONTROL_HTML = "AskForValueOKCancelDialog.html";

    public static final String TEMPL_SAVE_UICOMPONENT_DIALOG = "SaveUIComponentDialog.html";

    public static final String TEMPL_CONFIRM_TEMPLATE_HTML = "confirmTemplate.html";

    public static final String TEMPL_BUTTON_CONTROLS_CANCEL = "buttonControls_Cancel.html";

    public static final String TEMPL_SEARCH_DETAILS = "searchDetails.html";

    public static final String TEMPL_TIME_LINE_SCHEDULER = "timeLineScheduler.html";

    public static final String TEMPL_CHOOSE_VAR_DIALOG_CONTROL = "ChooseVarDialogControl.html";

    public static final String TEMPL_USER_INFO = "userInfo.html";

    public static final String TEMPL_NEWS_POPUP = "NewsPopup.html";

    public static final String TEMPL_NOTEPIN_POPUP = "NotePinPopup.html";

    public static final String TEMPL_SEARCH = "search.html";

    public static final String TEMPL_PUBLIC_SEARCH = "publicSearch.html";

    public static final String TEMPL_SERVER_CACHE = "ServerCache.html";

    public static final String TEMPL_ESURVEY = "Esurvey.html";

    public static final String TEMPL_WORKBENCH_WELCOME = "Workbench_Welcome.html";

    public static final String TEMPL_FORM_ACTION_CONTROL = "FormActionControl.html";

    public static final String TEMPL_FILE_UPLOAD_RESPONSE = "FileUploadResponse.html";

    public static final String TEMPL_DB_STRUCTURE_COMPARE = "dbStructureCompare.html";

    public static final String TEMPL_SERVER_MAINTAIN_INTERNAL = "ServerMaintainInternal.html";

    public static final String TEMPL_EMAIL_LOGIN = "emailLogin.html";

    public static final String TEMPL_SERVER_MAINTAIN = "ServerMaintain.html";

    public static final String TEMPL_SHOW_HEALTH_MONITOR = "Standard_HealthMonitor.html";

    // Developer Menu
    public static final String TEMPL_DEVELOPER_MENU_BAR = "developerMenuBar.html";
    /**
     * Constants here mix TEMPL_ and FTL_ prefixes, but every value in this group still ends in
     * .html.
     */
    public static final String TEMPL_DEVELOPER_MENU_BAR_ENBEDED = "developerMenuBarEnbeded.html";
    public static final String FTL_BUTTON_CONTROLS_STANDARD_SAVE_HTML = "buttonControls_StandardSave.html";

    public static final String FTL_BUTTON_CONTROLS_GENERAL = "buttonControls.html";
    public static final String FTL_SQL_ADMIN_HTML = "sqlAdmin.html";
    public static final String FTL_SQL_ADMIN_LIGHT_HTML = "sqlAdminLight.html";

    /**
     * Unlike its neighbours, this constant has no TEMPL_ prefix, though its value follows the same
     * Standard_NonTicket pattern as the submit confirmation below.
     */
    public static final String STANDARD_NON_TICKET_FORM_SAVE_CONFIRMATION_HTML = "Standard_NonTicketFormSaveConfirmation.html";

    public static final String TEMPL_STANDARD_NON_TICKET_FORM_SUBMIT_CONFIRMATION = "Standard_NonTicketFormSubmitConfirmation.html";

    public static final String TEMPL_STANDARD_FORM_SUBMIT_CONFIRMATION = "Standard_formSubmitConfirmation.html";

    public static final String TEMPL_STANDARD_FORM_SAVE_CONFIRMATION = "Standard_formSaveConfirmation.html";
    /**
     * Each _NO_PASS or _NOPASS constant holds its base template's name with "_noPassword" placed
     * before the extension. For example, Standard_formSave.html pairs with
     * Standard_formSave_noPassword.html, so the two files of a pair differ by that suffix alone.
     */
    public static final String TEMPL_STANDARD_FORM_SAVE_CONFIRMATION_NO_PASS = "Standard_formSaveConfirmation_noPassword.html";

    /**
     * The save, submit and confirmation templates come in matching pairs whose values differ only
     * by Standard_NonTicketForm versus Standard_form.
     */
    public static final String TEMPL_STANDARD_NON_TICKET_FORM_SUBMIT = "Standard_NonTicketFormSubmit.html";

    public static final String TEMPL_STANDARD_FORM_SUBMIT = "Standard_formSubmit.html";

    public static final String TEMPL_STANDARD_NON_TICKET_FORM_SAVE = "Standard_NonTicketFormSave.html";

    public static final String TEMPL_STANDARD_FORM_SAVE = "Standard_formSave.html";
    public static final String TEMPL_STANDARD_FORM_SAVE_NO_PASS = "Standard_formSave_noPassword.html";

    public static final String TEMPL_STANDARD_WORKFLOW_COMMENT_COMMIT = "Standard_Workflow_Comment_Commit.html";

    public static final String TEMPL_STANDARD_WORKFLOW_COMMIT = "Standard_Workflow_Commit.html";

    public static final String TEMPL_FILE_UPLOAD_PREVIEW = "FileUploadPreview.html";

    public static final String TEMPL_TEMPLATE_CHOOSER = "templateChooser.html";

    public static final String TEMPL_OPEN_TEMPLATE_DIALOG = "openTemplateDialog.html";

    public static final String TEMPL_BOOTSTRAP_DIALOGCONTROL = "BootstrapDialogControl.html";

    public static final String TEMPL_USER_INFO_CONTENT = "userInfoContent.html";

    public static final String TEMPL_WORKBENCH = "Workbench.html";

    /**
     * Workbench.html and WorkbenchBody.html are separate files with separate constants.
     */
    public static final String TEMPL_WORKBENCH_BODY = "WorkbenchBody.html";

    public static final String TEMPL_WORKFLOW_CHANGE_LOG_CONTENT = "workflowChangeLogContent.html";

    /**
     * workflowChangeLog, workflowSnapshot and userInfo each have a separate Content variant with
     * its own file name.
     */
    public static final String TEMPL_WORKFLOW_SNAPSHOT_CONTENT = "workflowSnapshotContent.html";

    public static final String TEMPL_BUTTON_CONTROLS_SAVE_FILE = "buttonControls_SaveFile.html";

    public static final String TEMPL_WORKFLOW_CHANGE_LOG = "workflowChangeLog.html";

    public static final String TEMPL_SYSTEM_LOGS = "systemLogs.html";

    public static final String TEMPL_CHANGE_PASSWORD_PANEL = "changePasswordPanel.html";

    public static final String TEMPL_LOGIN_PANEL = "loginPanel.html";

    public static final String TEMPL_STATE = "state.html";

    public static final String TEMPL_USER_AND_GROUP_ADMIN = "userAndGroupAdmin.html";

    public static final String TEMPL_LOGIN_PANEL_ESURVEY = "loginPanelEsurvey.html";

    public static final String TEMPL_LOGIN_ESURVEY = "loginEsurvey.html";

    public static final String TEMPL_SESSION_TIMEOUT = "sessionTimeout.html";

    public static final String TEMPL_SESSION_KICKED = "sessionKicked.html";

    public static final String TEMPL_STANDARD_FORM_DELETE_CONFIRMATION = "Standard_formDeleteConfirmation.html";

    public static final String TEMPL_STANDARD_FORM_DELETE = "Standard_formDelete.html";

    public static final String TEMPL_STANDARD_FORM_ACCESS_RESTRICTED = "Standard_formAccessRestricted.html";

    /**
     * TEMPL_ERROR and TEMPL_STANDARD_ERROR hold different values.
     */
    public static final String TEMPL_ERROR = "Error.html";

    public static final String TEMPL_CHAT = "chat.html";

    public static final String TEMPL_STANDARD_NEW_ACCESS_CODE_EMAIL_SENT = "Standard_newAccessCodeEmailSent.html";

    public static final String TEMPL_STANDARD_WELCOME = "Standard_Welcome.html";

    /**
     * Unlike the other values, this has no .html extension and ends in an underscore.
     */
    public static final String TEMPL_STANDARD_ERROR = "Standard_Error_";

    public static final String TEMPL_STANDARD_FORM_ACCESS_GRANTED_NO_MODIFICATION = "Standard_formAccessGrantedNoModification.html";
    /**
     * The form access templates come as granted, granted without modification, plain and
     * no-password variants, each its own file.
     */
    public static final String TEMPL_STANDARD_FORM_ACCESS_GRANTED = "Standard_formAccessGranted.html";

    public static final String TEMPL_STANDARD_FORM_ACCESS = "Standard_formAccess.html";
    public static final String TEMPL_STANDARD_FORM_ACCESS_NOPASS = "Standard_formAccess_noPassword.html";

    public static final String TEMPL_STANDARD_FORM_NEW_ACCESS_CODE_GENERATED = "Standard_formNewAccessCodeGenerated.html";

    public static final String TEMPL_STANDARD_GENERAL_HELP_ADMIN = "Standard_GeneralHelp_Admin.html";

    public static final String TEMPL_STANDARD_GENERAL_HELP = "Standard_GeneralHelp.html";

    public static final String TEMPL_LOGIN = "login.html";

    public static final String TEMPL_PASSWORD_OR_ID_LOST = "passwordOrIDLost.html";

    public static final String TEMPL_CONTACT_ADMINISTRATORS = "contactAdministrators.html";

    public static final String TEMPL_WORKFLOW_SNAPSHOT = "workflowSnapshot.html";

    public static final String TEMPL_FORM_ACTION_SEARCH_CONTROL = "FormActionSearchControl.html";

    public static final String TEMPL_SAVE_ANONYMOUS_ESURVEY = "SaveAnyonymousEsurvey.html";

    public static final String TEMPL_ANONYMOUS_ESURVEY_INTRO = "AnonymousEsurveyIntro.html";

    public static final String TEMPL_MODAL_USER_MESSAGE = "ModalUserMessage.html";

    public static final String TEMPL_STATISTICS_DIALOG_CONTROL_HTML = "StatisticsDialogControl.html";

    public static final String TEMPL_PAGE_CHANGED_DIALOG = "pageChangeDialog.html";

}
