/*
 * Forwards app-side requests to about forty module singletons, covering device settings, health,
 * workout, weather, watch faces, glasses, headset, audio recording and file transfer, and hands
 * back what they return: usually a Response, sometimes a Future, a bean or raw bytes. Most methods
 * are a single getInstance call followed by one method call, with arguments passed through
 * untouched. A few add a step: the drive methods first resolve a drive string by index from
 * FileTransferManager, the id-based settings pack an id, a fixed 1 and a value into
 * DeviceSettingsProtocol.sendSetting, and the file sync path stamps file type 1 on each request.
 * Many names are overloaded, so the argument's static type decides which module method runs. The
 * class keeps no state besides its own lazily created instance, so any session or transfer state
 * lives in the modules or with the caller.
 */
package command;

import com.yc.nadalsdk.bean.AIWatchStatus;
import com.yc.nadalsdk.bean.AIWatchVoiceContent;
import com.yc.nadalsdk.bean.ActivateWarrantyTimeConfig;
import com.yc.nadalsdk.bean.ActivityRemind;
import com.yc.nadalsdk.bean.AppPermissionSet;
import com.yc.nadalsdk.bean.AtmosphereQuery;
import com.yc.nadalsdk.bean.AuthorizationCode;
import com.yc.nadalsdk.bean.AutoBloodSugar;
import com.yc.nadalsdk.bean.AutoBloodSugarInterval;
import com.yc.nadalsdk.bean.AutoBpIntervalInfo;
import com.yc.nadalsdk.bean.AutoMoodIntervalInfo;
import com.yc.nadalsdk.bean.AutoStressConfig;
import com.yc.nadalsdk.bean.BloodOxygenRemind;
import com.yc.nadalsdk.bean.BloodSugarUnit;
import com.yc.nadalsdk.bean.ChatGptAnswerContent;
import com.yc.nadalsdk.bean.ChatGptStatus;
import com.yc.nadalsdk.bean.ChatGptVoiceContent;
import com.yc.nadalsdk.bean.ControlDeviceHealthConfig;
import com.yc.nadalsdk.bean.DeviceActiveInfo;
import com.yc.nadalsdk.bean.DeviceDebugState;
import com.yc.nadalsdk.bean.DeviceInfoRequest;
import com.yc.nadalsdk.bean.DeviceOperatorConfig;
import com.yc.nadalsdk.bean.DevicePasswordConfig;
import com.yc.nadalsdk.bean.DoNotDisturbInfo;
import com.yc.nadalsdk.bean.DownloadConfig;
import com.yc.nadalsdk.bean.DrinkWaterRemindInfo;
import com.yc.nadalsdk.bean.FutureWeatherConfig;
import com.yc.nadalsdk.bean.GpsCoordinates;
import com.yc.nadalsdk.bean.HeartRateIntervalConfig;
import com.yc.nadalsdk.bean.HeartRateZonConfig;
import com.yc.nadalsdk.bean.HonorAccountConfig;
import com.yc.nadalsdk.bean.MenstrualCapability;
import com.yc.nadalsdk.bean.MenstrualCycleData;
import com.yc.nadalsdk.bean.MessageInfo;
import com.yc.nadalsdk.bean.MorningNewsContentSwitch;
import com.yc.nadalsdk.bean.MotionFrameIndexRequest;
import com.yc.nadalsdk.bean.MotionGoalConfig;
import com.yc.nadalsdk.bean.MusicAppPlayInfo;
import com.yc.nadalsdk.bean.NotificationConfig;
import com.yc.nadalsdk.bean.OfflineMapFileInfo;
import com.yc.nadalsdk.bean.PaceZoneConfig;
import com.yc.nadalsdk.bean.PackageHeader;
import com.yc.nadalsdk.bean.PhoneState;
import com.yc.nadalsdk.bean.RecordDetailRequest;
import com.yc.nadalsdk.bean.RecordGpsInfo;
import com.yc.nadalsdk.bean.RecordRequest;
import com.yc.nadalsdk.bean.RegionLockConfig;
import com.yc.nadalsdk.bean.RemindConfig;
import com.yc.nadalsdk.bean.ReplyDeviceContentInfo;
import com.yc.nadalsdk.bean.ReplyDeviceContentStatus;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.SciSleepData;
import com.yc.nadalsdk.bean.SciSleepFileRequest;
import com.yc.nadalsdk.bean.ScreenInfoConfig;
import com.yc.nadalsdk.bean.SoundVibrationConfig;
import com.yc.nadalsdk.bean.StateFrameIndex;
import com.yc.nadalsdk.bean.StatusFrameCountRequest;
import com.yc.nadalsdk.bean.StressFileRequest;
import com.yc.nadalsdk.bean.TemperatureParams;
import com.yc.nadalsdk.bean.TimeClock;
import com.yc.nadalsdk.bean.TimeDisplay;
import com.yc.nadalsdk.bean.TodayWeatherConfig;
import com.yc.nadalsdk.bean.TrackNavigationRecordBean;
import com.yc.nadalsdk.bean.UpgradeConfig;
import com.yc.nadalsdk.bean.UserPhysicalInfo;
import com.yc.nadalsdk.bean.VersionConfig;
import com.yc.nadalsdk.bean.WarningEventRequest;
import com.yc.nadalsdk.bean.WeatherErrorConfig;
import com.yc.nadalsdk.bean.WorkOutManageInfo;
import com.yc.nadalsdk.bean.WorkoutAbilityConfig;
import com.yc.nadalsdk.bean.WorkoutLength;
import com.yc.nadalsdk.bean.WorkoutPace;
import com.yc.nadalsdk.bean.WorkoutRealTimeData;
import com.yc.nadalsdk.bean.aiplan.AITrainDeleteBean;
import com.yc.nadalsdk.bean.aiplan.AITrainPlanBean;
import com.yc.nadalsdk.bean.aiplan.AITrainPlanReminderTime;
import com.yc.nadalsdk.bean.file.FileInfoRequest;
import com.yc.nadalsdk.bean.file.MusicPlaylistBean;
import com.yc.nadalsdk.bean.file.SyncFileRequest;
import com.yc.nadalsdk.bean.recorder.RequestAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestDeleteAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestSyncAudioRecordFileInfo;
import com.yc.nadalsdk.bean.smart.DeleteGlassesFilesByName;
import com.yc.nadalsdk.bean.smart.DeleteGlassesFilesByType;
import com.yc.nadalsdk.bean.smart.DeviceResetConfig;
import com.yc.nadalsdk.bean.smart.HeadsetAccountConfig;
import com.yc.nadalsdk.bean.smart.SmartAuthorizationCode;
import com.yc.nadalsdk.bean.smart.VideoParametersInfo;
import com.yc.nadalsdk.bean.transaction.TransactionDataBean;
import com.yc.nadalsdk.listener.AIAgentMemoSyncListener;
import com.yc.nadalsdk.listener.AppQuickReplySyncListener;
import com.yc.nadalsdk.listener.ChatGptMemoSyncListener;
import com.yc.nadalsdk.listener.ContactsQueryListener;
import com.yc.nadalsdk.listener.ContactsSyncListener;
import com.yc.nadalsdk.listener.FileService;
import com.yc.nadalsdk.listener.SmsReplySyncListener;
import com.yc.nadalsdk.listener.SosCallQueryListener;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.watchface.bean.ApplyWatchFace;
import com.yc.nadalsdk.watchface.bean.ImageWatchFaceConfig;
import com.yc.nadalsdk.watchface.bean.WatchFaceFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import protocol.AccountProtocol;
import protocol.ActivityProtocol;
import protocol.AiTrainPlanProtocol;
import protocol.AiWatchProtocol;
import alarm.AlarmManager;
import protocol.AuthorizationProtocol;
import protocol.ChatGptProtocol;
import protocol.ContactsProtocol;
import protocol.DeviceInfoProtocol;
import protocol.DeviceSettingsProtocol;
import protocol.DoNotDisturbProtocol;
import protocol.DrinkWaterProtocol;
import protocol.EntryListProtocol;
import transfer.FileTransferManager;
import protocol.HealthProtocol;
import protocol.ItemListProtocol;
import menstrual.MenstrualManager;
import protocol.MorningNewsProtocol;
import protocol.MultiFileProtocol;
import protocol.MusicProtocol;
import protocol.NavigationProtocol;
import protocol.NotificationProtocol;
import protocol.OfflineMapProtocol;
import protocol.RawDataProtocol;
import protocol.StateQueryProtocol;
import protocol.TemperatureProtocol;
import protocol.TimeProtocol;
import protocol.ToggleProtocol;
import transaction.TransactionManager;
import protocol.UpgradeProtocol;
import protocol.WatchFaceProtocol;
import protocol.WeatherProtocol;
import protocol.WorkoutProtocol;

import pelrolia.AudioRecordProtocol;
import glasses.GlassesManager;
import headset.HeadsetController;
import drasavel.SmartProtocolHandler;
import drasavel.DeviceCommand;
import drasavel.StatusCommand;
import drasavel.TimeCommand;

/*************************************************
 * 命令分发工具类，负责将各种功能请求转发到对应的功能模块
 * 主要功能：
 * 1. 提供单例访问
 * 2. 转发各种功能查询请求
 * 3. 转发各种数据设置请求
 * 4. 转发文件同步和传输请求
 * 5. 转发AI助手相关请求
 * 6. 转发设备设置相关请求
 * 7. 转发天气和健康数据相关请求
 ***********************************************/
public class CommandDispatcher {
    /**
     * Shared instance, filled on the first getInstance call. The field is public and non-final, so
     * assigning it from outside replaces the object that later getInstance calls return, and
     * setting it to null makes the next call build a new one.
     */
    public static CommandDispatcher instance;

    /**
     * 获取单例实现
     */
    public static CommandDispatcher getInstance() {
        // The constructor runs only while the field is null, so after the first call each caller
        // gets the same object. The class has no other fields, so any instance would forward the
        // same way and differ only in identity.
        if(instance == null){
            instance = new CommandDispatcher();
        }
        return instance;
    }

    /**
     * Adds nothing to the ItemListProtocol result. queryGotoIf(List) further down is the
     * list-taking counterpart on the same protocol.
     */
    public Response queryGoto(){
        return ItemListProtocol.getInstance().queryGoto();
    }

    /**
     * queryBreak, queryCatch and queryClass all read through HealthProtocol. The dispatcher
     * selects no data itself, so any difference between them lives in that protocol.
     */
    public Response queryBreak() {
        return HealthProtocol.getInstance().queryBreak();
    }

    public Response queryCatch() {
        return HealthProtocol.getInstance().queryCatch();
    }

    public Response queryClass() {
        return HealthProtocol.getInstance().queryClass();
    }

    /**
     * Nothing is cached here, so each call reaches DeviceSettingsProtocol again. The same holds
     * for every argument-free query in this class.
     */
    public Response queryLong() {
        return DeviceSettingsProtocol.getInstance().queryLong();
    }

    /**
     * parsePackageHeader, sendVersionConfig, sendUpgradeConfig and sendDownloadConfig further down
     * use the same UpgradeProtocol singleton as this query.
     */
    public Response queryImportInt() {
        return UpgradeProtocol.getInstance().queryImportInt();
    }

    /**
     * Argument-free drink-water read. queryElseIf is its sibling, while queryElseForInfo,
     * queryElseIfInfo and sendDrinkWaterRemind each take a DrinkWaterRemindInfo and call a
     * different DrinkWaterProtocol method.
     */
    public Response queryElse() {
        return DrinkWaterProtocol.getInstance().queryElse();
    }

    /**
     * The queryWhile* names (Case, Char, Else, Try, New, Byte and the String-taking ones) all go
     * to identically named OfflineMapProtocol methods. Only the protocol method chosen differs
     * between them.
     */
    public Response queryWhileCase() {
        return OfflineMapProtocol.getInstance().queryWhileCase();
    }

    public Response queryWhileChar() {
        return OfflineMapProtocol.getInstance().queryWhileChar();
    }

    /**
     * queryNewCase, queryNewTry, queryNewByte and queryNewNew are the argument-free
     * ChatGptProtocol calls. queryNewByte also has a List overload that goes to a different
     * protocol method.
     */
    public Response queryNewCase() {
        return ChatGptProtocol.getInstance().queryNewCase();
    }

    /**
     * The menstrual dispatcher names do not match MenstrualManager's own names (queryCycleData,
     * queryNotifyList, queryBloodBeanList). Searching the manager for the dispatcher's names finds
     * nothing.
     */
    public Response queryMenstrualCycleData() {
        return MenstrualManager.getInstance().queryCycleData();
    }

    public Response queryMenstrualNotifyList() {
        return MenstrualManager.getInstance().queryNotifyList();
    }

    public Response queryMenstrualBloodBeanList() {
        return MenstrualManager.getInstance().queryBloodBeanList();
    }

    /**
     * queryShortIf and queryShortFor read. queryShortDo(boolean) and sendMorningNews write through
     * the same MorningNewsProtocol.
     */
    public Response queryShortIf(){
        return MorningNewsProtocol.getInstance().queryShortIf();
    }

    public Response queryShortFor(){
        return MorningNewsProtocol.getInstance().queryShortFor();
    }

    /**
     * queryFinally* methods map to identically named WorkoutProtocol methods. queryFinallyDo has
     * no-argument, boolean and int overloads, chosen by the argument's static type.
     */
    public Response queryFinallyCase(){
        return WorkoutProtocol.getInstance().queryFinallyCase();
    }

    /**
     * The two calls must run in this order, because getDiskUsage needs the drive string that
     * getDriveLetter produces. queryDriveTwo repeats the same steps with index 2.
     */
    public Response queryDriveOne(){
        // Drive index 1 is resolved here through getDriveLetter. The queryDriveOneInfo and
        // queryDriveOneIf variants resolve the same index through getLocalFilePath, so the two groups
        // may address the drive by different strings. Keep each method on the lookup it uses now.
        String driveOne = FileTransferManager.getInstance().getDriveLetter(1);
        // getDiskUsage receives the result of getDriveLetter as it is, with no null or empty check
        // in this class.
        return FileTransferManager.getInstance().getDiskUsage(driveOne);
    }
    public Response queryWhileElse(){
        return OfflineMapProtocol.getInstance().queryWhileElse();
    }

    /**
     * AuthorizationProtocol serves queryDoubleIf, queryDoubleFor, both queryDoubleInt overloads
     * and sendAuthorizationCode. The smart-device code goes elsewhere, through
     * sendSmartAuthorizationCode.
     */
    public Response queryDoubleIf(){
        return AuthorizationProtocol.getInstance().queryDoubleIf();
    }

    public Response queryDoubleFor(){
        return AuthorizationProtocol.getInstance().queryDoubleFor();
    }

    /**
     * Same two-step sequence as queryDriveOne with index 2: getDriveLetter(2) first, then
     * getDiskUsage on that string.
     */
    public Response queryDriveTwo(){
        String driveTwo = FileTransferManager.getInstance().getDriveLetter(2);
        return FileTransferManager.getInstance().getDiskUsage(driveTwo);
    }

    /**
     * querySupportService, querySupportCommand and querySupportAbilitySet each ask
     * DeviceSettingsProtocol a separate question. Their answers are neither merged nor kept here.
     */
    public Response querySupportService(){
        return DeviceSettingsProtocol.getInstance().querySupportService();
    }

    public Response querySupportCommand(){
        return DeviceSettingsProtocol.getInstance().querySupportCommand();
    }

    public Response querySupportAbilitySet(){
        return DeviceSettingsProtocol.getInstance().querySupportAbilitySet();
    }

    /**
     * ContactsProtocol handles queryIntInt, queryIntDo, queryIntList, the fixed-type queryByType
     * calls, the string-pair sends and the listener-based sync and query methods.
     */
    public Response queryIntInt(){
        return ContactsProtocol.getInstance().queryIntInt();
    }

    /**
     * The queryCase* methods map one-to-one onto identically named DeviceSettingsProtocol methods.
     * The id-based setters (queryCaseOneFlag, queryCaseTwo, queryCaseTripleValue,
     * queryCaseTripleFlag, setUpdateInterval) go through sendSetting instead.
     */
    public Response queryCaseCatch(){
        return DeviceSettingsProtocol.getInstance().queryCaseCatch();
    }

    /**
     * The queryBreak* family is the largest group routed to HealthProtocol. queryBreakInt,
     * queryBreakNew, queryBreakDo, queryBreakIf and queryBreakFor also have overloads with
     * arguments.
     */
    public Response queryBreakInt(){
        return HealthProtocol.getInstance().queryBreakInt();
    }

    public Response queryCaseClass(){
        return DeviceSettingsProtocol.getInstance().queryCaseClass();
    }

    public Response queryBreakNew(){
        return HealthProtocol.getInstance().queryBreakNew();
    }
    /**
     * EntryListProtocol is reached only through queryPackageIf, queryPackageIf(List) and
     * queryPackageFor.
     */
    public Response queryPackageIf(){
        return EntryListProtocol.getInstance().queryPackageIf();
    }
    public Response queryBreakTry(){
        return HealthProtocol.getInstance().queryBreakTry();
    }
    /**
     * TemperatureProtocol serves queryStaticIf, queryStaticFor, queryStaticInt and
     * sendTemperature.
     */
    public Response queryStaticIf(){
        return TemperatureProtocol.getInstance().queryStaticIf();
    }

    public Response queryBreakByte(){
        return HealthProtocol.getInstance().queryBreakByte();
    }

    /**
     * queryBooleanIf is the only route through StateQueryProtocol in this class.
     */
    public Response queryBooleanIf(){
        return StateQueryProtocol.getInstance().queryBooleanIf();
    }

    public Response queryBreakCase(){
        return HealthProtocol.getInstance().queryBreakCase();
    }

    /**
     * GlassesManager's read is named queryVideoParameters. The write side, setVideoParameters, is
     * reached through sendVideoParameters.
     */
    public Response queryGlassesVideo(){
        return GlassesManager.getInstance().queryVideoParameters();
    }

    public Response queryBreakChar(){
        return HealthProtocol.getInstance().queryBreakChar();
    }

    public Response queryDoubleInt(){
        return AuthorizationProtocol.getInstance().queryDoubleInt();
    }

    public Response queryBreakElse(){
        return HealthProtocol.getInstance().queryBreakElse();
    }

    public Response queryFinallyChar(){
        return WorkoutProtocol.getInstance().queryFinallyChar();
    }

    /**
     * ActivityProtocol serves the queryThis* methods plus several sends whose names suggest other
     * modules, such as sendBloodOxygenRemind, sendPaceZone and sendPhoneState.
     */
    public Response queryThisTry(){
        return ActivityProtocol.getInstance().queryThisTry();
    }

    public Response queryPackageFor(){
        return EntryListProtocol.getInstance().queryPackageFor();
    }

    public Response queryBreakGoto(){
        return HealthProtocol.getInstance().queryBreakGoto();
    }

    /**
     * queryCatchDo exists with no argument, an int and a boolean. A literal like 1 selects the int
     * overload, true selects the boolean one, and an empty call selects the plain query.
     */
    public Response queryCatchInt(){
        return AccountProtocol.getInstance().queryCatchInt();
    }

    public Response queryBreakLong(){
        return HealthProtocol.getInstance().queryBreakLong();
    }

    /**
     * AudioRecordProtocol uses getter-style names, so getStopRecordInfo is the protocol method
     * behind this query.
     */
    public Response queryStopRecordInfo(){
        return AudioRecordProtocol.getInstance().getStopRecordInfo();
    }

    public Response queryCaseByte(){
        return DeviceSettingsProtocol.getInstance().queryCaseByte();
    }

    /**
     * querySmartOfflineVoiceInfo, querySmartDeviceSettings, queryHandlerInt, setSmartMode,
     * sendSmartThirdPartyData and sendSmartAuthorizationCode all route to SmartProtocolHandler.
     */
    public Response querySmartOfflineVoiceInfo(){
        return SmartProtocolHandler.getInstance().getOfflineVoiceInfo();
    }

    /**
     * The queryFloat* methods go to identically named NotificationProtocol methods. queryFloatIf
     * has a boolean overload, and queryFloatDo has boolean and int overloads.
     */
    public Response queryFloatNew(){
        return NotificationProtocol.getInstance().queryFloatNew();
    }

    /**
     * MusicProtocol serves queryThrowFor, queryThrowInt and sendMusicAppPlayInfo. The playlist
     * goes elsewhere, through sendMusicPlaylist.
     */
    public Response queryThrowFor(){
        return MusicProtocol.getInstance().queryThrowFor();
    }

    public Response queryNewTry(){
        return ChatGptProtocol.getInstance().queryNewTry();
    }

    /**
     * Status is read from StatusCommand. queryHandlerInt reads a status from
     * SmartProtocolHandler.queryStatus instead, so the two are separate paths.
     */
    public Response querySmartStatus(){
        return StatusCommand.getInstance().getStatus();
    }

    public Response queryNewByte(){
        return ChatGptProtocol.getInstance().queryNewByte();
    }

    /**
     * DeviceCommand serves battery, device info, warranty activation and the address, name and
     * alias setters.
     */
    public Response getBatteryInfo(){
        return DeviceCommand.getInstance().getBatteryInfo();
    }

    public Response queryBreakThis(){
        return HealthProtocol.getInstance().queryBreakThis();
    }

    /**
     * Goes to DeviceCommand. queryDeviceInfo further down is a different path that goes to
     * DeviceInfoProtocol.
     */
    public Response requestDeviceInfo(){
        return DeviceCommand.getInstance().requestDeviceInfo();
    }

    public Response queryBreakVoid(){
        return HealthProtocol.getInstance().queryBreakVoid();
    }

    /**
     * queryWifiState and queryDeviceWiFiInfo read through WifiCommandManager. setWiFiBoolFlag,
     * setWiFiSSID and setWiFiPassword write through it.
     */
    public Response queryWifiState(){
        return WifiCommandManager.getInstance().queryWifiState();
    }

    public Response queryCaseCase(){
        return DeviceSettingsProtocol.getInstance().queryCaseCase();
    }

    public Response queryDeviceWiFiInfo(){
        return WifiCommandManager.getInstance().queryDeviceWiFiInfo();
    }

    public Response queryCatchFor(){
        return AccountProtocol.getInstance().queryCatchFor();
    }

    /**
     * Reads the clock from TimeCommand. sendTimeClock and querySwitchIf(TimeClock) send a
     * TimeClock to TimeProtocol instead, and setTimeClock writes through TimeCommand.
     */
    public Response queryTimeClock(){
        return TimeCommand.getInstance().getTimeClock();
    }

    public Response queryCaseChar(){
        return DeviceSettingsProtocol.getInstance().queryCaseChar();
    }

    public Response querySmartDeviceSettings(){
        return SmartProtocolHandler.getInstance().queryDeviceSettings();
    }
    /**
     * DoNotDisturbProtocol is reached through queryCharIf and sendDoNotDisturb only.
     */
    public Response queryCharIf(){
        return DoNotDisturbProtocol.getInstance().queryCharIf();
    }
    /**
     * Status query through SmartProtocolHandler, separate from the StatusCommand route used by
     * querySmartStatus.
     */
    public Response queryHandlerInt(){
        return SmartProtocolHandler.getInstance().queryStatus();
    }
    public Response queryWhileTry(){
        return OfflineMapProtocol.getInstance().queryWhileTry();
    }

    public Response queryStaticFor(){
        return TemperatureProtocol.getInstance().queryStaticFor();
    }

    public Response queryBreakFor(){
        return HealthProtocol.getInstance().queryBreakFor();
    }

    /**
     * NavigationProtocol serves the queryVoid* methods, sendGpsCoordinates, sendTrackNavigation
     * and the multi-file send in sendListMultiCallback.
     */
    public Response queryVoidFor(){
        return NavigationProtocol.getInstance().queryVoidFor();
    }

    /**
     * queryExtendsDo exists with no argument, an int and a List. All three go to WeatherProtocol
     * methods of the same name.
     */
    public Response queryExtendsDo(){
        return WeatherProtocol.getInstance().queryExtendsDo();
    }

    public Response queryThisDo(){
        return ActivityProtocol.getInstance().queryThisDo();
    }

    /**
     * AlarmManager serves getAlarmList, getAlarmCount and setAlarmList. The dispatcher keeps no
     * copy of the list between these calls.
     */
    public Response queryAlarmList(){
        return AlarmManager.getInstance().getAlarmList();
    }

    public Response queryGlassesInfo(){
        return GlassesManager.getInstance().queryGlassesInfo();
    }

    /**
     * DeviceInfoProtocol serves queryByteFor, the String variants queryByteForString,
     * queryByteForDo and queryByteForIf, queryDeviceInfo and sendWarrantyTime.
     */
    public Response queryByteFor(){
        return DeviceInfoProtocol.getInstance().queryByteFor();
    }

    public Response queryGlassesState(){
        return GlassesManager.getInstance().queryGlassesState();
    }

    /**
     * HeadsetController serves info, both mode setters, the reset config and account sync.
     */
    public Response queryHeadsetInfo(){
        return HeadsetController.getInstance().queryHeadsetInfo();
    }

    /**
     * AiTrainPlanProtocol serves the queryForDo* reads, sendIntPair, reminder time, plan delete
     * and sendTrainPlan.
     */
    public Response queryForDoInt(){
        return AiTrainPlanProtocol.getInstance().queryForDoInt();
    }

    /**
     * WatchFaceProtocol serves the queryDefault* methods, applying and image faces, and the three
     * Future-returning file sends.
     */
    public Response queryDefaultFor(){
        return WatchFaceProtocol.getInstance().queryDefaultFor();
    }

    /**
     * Sends the clock through TimeProtocol. setTimeClock takes the same type but goes through
     * TimeCommand.
     */
    public Response sendTimeClock(TimeClock timeClock){
        return TimeProtocol.getInstance().sendTimeClock(timeClock);
    }

    public Response queryFinallyInt(){
        return WorkoutProtocol.getInstance().queryFinallyInt();
    }

    public Response queryCaseDo(){
        return DeviceSettingsProtocol.getInstance().queryCaseDo();
    }

    public Response queryFinallyTry(){
        return WorkoutProtocol.getInstance().queryFinallyTry();
    }

    public Response queryDefaultDo(){
        return WatchFaceProtocol.getInstance().queryDefaultDo();
    }

    /**
     * The contacts type is fixed at 4 here, and queryIntDoThree passes 3. These are the only two
     * values given to queryByType in this class, so another type needs a new method or a direct
     * ContactsProtocol call.
     */
    public Response queryIntDoFour(){
        return ContactsProtocol.getInstance().queryByType(4);
    }

    public Response queryImportDo(){
        return UpgradeProtocol.getInstance().queryImportDo();
    }

    public Response queryFinallyDo(){
        return WorkoutProtocol.getInstance().queryFinallyDo();
    }

    /**
     * The session id is forwarded as given. queryRecordInfo(String) sends the same kind of id to
     * getRecordInfo, so the two differ only in the protocol method that receives it.
     */
    public Response queryRecordInfoByOffset(String sessionId){
        return AudioRecordProtocol.getInstance().getRecordInfoByOffset(sessionId);
    }

    public Response queryWhileNew(){
        return OfflineMapProtocol.getInstance().queryWhileNew();
    }

    /**
     * Returns the SciSleepData bean instead of a Response, so the caller handles the bean directly
     * with no status wrapper. sendSciSleepFiles is the Future-based file route on the same
     * protocol.
     */
    public SciSleepData querySciSleepData(){
        return ActivityProtocol.getInstance().querySciSleepData();
    }

    /**
     * Asks getDirectoryList about the drive-1 path. queryDriveTwoFor is the index-2 twin.
     */
    public Response queryDriveOneInfo(){
        // Drive index 1 resolved through getLocalFilePath, unlike queryDriveOne, which uses
        // getDriveLetter.
        String driveOne = FileTransferManager.getInstance().getLocalFilePath(1);
        return FileTransferManager.getInstance().getDirectoryList(driveOne);
    }

    public Response queryCatchDo(){
        return AccountProtocol.getInstance().queryCatchDo();
    }

    public Response queryForDoTry(){
        return AiTrainPlanProtocol.getInstance().queryForDoTry();
    }

    public Response stopSyncAudio(){
        return AudioRecordProtocol.getInstance().stopSyncAudio();
    }

    public Response queryCaseNew(){
        return DeviceSettingsProtocol.getInstance().queryCaseNew();
    }

    /**
     * Resolves the drive-1 path, then passes it as the only argument to sendStringRequest.
     * queryDriveTwoIf does the same with index 2.
     */
    public Response queryDriveOneIf(){
        String driveOne = FileTransferManager.getInstance().getLocalFilePath(1);
        return FileTransferManager.getInstance().sendStringRequest(driveOne);
    }

    public Response queryIntDoThree(){
        return ContactsProtocol.getInstance().queryByType(3);
    }

    public Response queryGlassesDeviceStatus(){
        return GlassesManager.getInstance().queryDeviceStatus();
    }

    public Response queryForDoByte(){
        return AiTrainPlanProtocol.getInstance().queryForDoByte();
    }

    public Response queryFloatFor(){
        return NotificationProtocol.getInstance().queryFloatFor();
    }

    /**
     * TransactionManager serves queryTransactionIds, queryTransactionParam, queryTransaction (via
     * queryTransactionData), sendTransactionIds and sendTransactionData.
     */
    public Response queryTransactionIds(){
        return TransactionManager.getInstance().queryTransactionIds();
    }

    public Response queryCaseInt(){
        return DeviceSettingsProtocol.getInstance().queryCaseInt();
    }

    public Response queryFinallyNew(){
        return WorkoutProtocol.getInstance().queryFinallyNew();
    }

    public Response queryNewNew(){
        return ChatGptProtocol.getInstance().queryNewNew();
    }

    public Response queryFloatIf(){
        return NotificationProtocol.getInstance().queryFloatIf();
    }

    public Response queryExtendsFor(){
        return WeatherProtocol.getInstance().queryExtendsFor();
    }

    /**
     * Drive 2 by local path, then getDirectoryList, the same steps as queryDriveOneInfo with index
     * 2.
     */
    public Response queryDriveTwoFor(){
        String driveTwo = FileTransferManager.getInstance().getLocalFilePath(2);
        return FileTransferManager.getInstance().getDirectoryList(driveTwo);
    }

    public Response queryVoidDo(){
        return NavigationProtocol.getInstance().queryVoidDo();
    }

    public Response queryThisFor(){
        return ActivityProtocol.getInstance().queryThisFor();
    }

    /**
     * querySwitchIf has a no-argument overload and a TimeClock overload. Both go to
     * TimeProtocol.querySwitchIf.
     */
    public Response querySwitchIf(){
        return TimeProtocol.getInstance().querySwitchIf();
    }

    /**
     * AiWatchProtocol serves queryForIfDo, its boolean overload, sendAiWatchStatus and
     * sendAiWatchVoice.
     */
    public Response queryForIfDo(){
        return AiWatchProtocol.getInstance().queryForIfDo();
    }

    public Response queryDriveTwoIf(){
        String driveTwo = FileTransferManager.getInstance().getLocalFilePath(2);
        return FileTransferManager.getInstance().sendStringRequest(driveTwo);
    }

    public Response queryCaseIf(){
        return DeviceSettingsProtocol.getInstance().queryCaseIf();
    }

    public Response queryForDoNew(){
        return AiTrainPlanProtocol.getInstance().queryForDoNew();
    }

    /**
     * Returns the RecordGpsInfo bean from WorkoutProtocol directly, not a Response.
     */
    public RecordGpsInfo queryRecordGps(){
        return WorkoutProtocol.getInstance().queryRecordGps();
    }

    public Response queryWhileByte(){
        return OfflineMapProtocol.getInstance().queryWhileByte();
    }

    public Response sendAudioKeepAlive(){
        return AudioRecordProtocol.getInstance().sendKeepAlive();
    }

    public Response queryCaseElse(){
        return DeviceSettingsProtocol.getInstance().queryCaseElse();
    }

    /**
     * Transfer mode 1 is the only value passed to setTransferMode in this class. Any other mode
     * needs a direct FileTransferManager call.
     */
    public Response setTransferModeOne(){
        return FileTransferManager.getInstance().setTransferMode(1);
    }

    public Response getAlarmCount(){
        return AlarmManager.getInstance().getAlarmCount();
    }

    public Response queryStaticInt(){
        return TemperatureProtocol.getInstance().queryStaticInt();
    }

    public Response queryCaseGoto(){
        return DeviceSettingsProtocol.getInstance().queryCaseGoto();
    }

    public Response enableGlassesFeature(){
        return GlassesManager.getInstance().enableFeature();
    }

    public Response queryElseIf(){
        return DrinkWaterProtocol.getInstance().queryElseIf();
    }

    public Response queryThisFlag(boolean flag){
        return ActivityProtocol.getInstance().queryThisFlag(flag);
    }

    /**
     * The transaction code is forwarded unchanged. queryTransaction(int) passes a code of the same
     * name to queryTransactionData instead.
     */
    public Response queryTransactionParam(int transactionCode){
        return TransactionManager.getInstance().queryTransactionParam(transactionCode);
    }

    /**
     * The int overload; see the note on queryCatchInt for how the three queryCatchDo overloads are
     * chosen.
     */
    public Response queryCatchDo(int flag){
        return AccountProtocol.getInstance().queryCatchDo(flag);
    }

    public Response queryBreakNew(boolean flag){
        return HealthProtocol.getInstance().queryBreakNew(flag);
    }

    public Response queryCatchIf(int therapyId){
        return AccountProtocol.getInstance().queryCatchIf(therapyId);
    }

    /**
     * The middle argument is 1 in all five id-based setters, so only the setting id and the last
     * value vary between them.
     */
    public Response queryCaseTripleFlag(boolean flag){
        // Setting id 5 with second argument 1. true is sent as 1 and false as 0. Ids 1 to 5 each
        // belong to one method here (queryCaseOneFlag 1, queryCaseTwo 2, setUpdateInterval 3,
        // queryCaseTripleValue 4, this one 5), so reusing an id merges two settings.
        return DeviceSettingsProtocol.getInstance().sendSetting(5,1,flag?1:0);
    }

    /**
     * Setting id 4 with the int passed through, no range check here. setFindMyPhone also reaches
     * the device this way: mode 1 becomes sendSetting(4, 1, 1).
     */
    public Response queryCaseTripleValue(int ledConfig){
        return DeviceSettingsProtocol.getInstance().sendSetting(4,1, ledConfig);
    }

    /**
     * Same session-id handling as queryRecordInfoByOffset, but with getRecordInfo as the target.
     */
    public Response queryRecordInfo(String sessionId) {
        return AudioRecordProtocol.getInstance().getRecordInfo(sessionId);
    }

    /**
     * queryCaseIf exists with no argument, an int and a boolean. The same applies to queryCaseDo:
     * the argument's static type alone selects the protocol call.
     */
    public Response queryCaseIf(int state){
        return DeviceSettingsProtocol.getInstance().queryCaseIf(state);
    }

    /**
     * Setting id 2. Nothing is validated here, so any range rule for the value lives in
     * DeviceSettingsProtocol or on the device.
     */
    public Response queryCaseTwo(int ledConfig){
        return DeviceSettingsProtocol.getInstance().sendSetting(2,1,ledConfig);
    }

    public Response setGlassesDeviceIndex(int index) {
        return GlassesManager.getInstance().setDeviceIndex(index);
    }

    public Response setGlassesMode(int mode) {
        return GlassesManager.getInstance().setMode(mode);
    }

    public Response queryWhileDo(String name){
        return OfflineMapProtocol.getInstance().queryWhileDo(name);
    }

    /**
     * queryMenstrualSwitch and queryMenstrualStatus both take an int named switchFlag, but each
     * calls a different MenstrualManager method.
     */
    public Response queryMenstrualSwitch(int switchFlag){
        return MenstrualManager.getInstance().queryMenstrualSwitch(switchFlag);
    }

    /**
     * Storage info comes through AudioRecordProtocol, not DeviceCommand or FileTransferManager.
     */
    public Response getDeviceStorageInfo(){
        return AudioRecordProtocol.getInstance().getDeviceStorageInfo();
    }

    public Response queryThrowInt(int targetNumber){
        return MusicProtocol.getInstance().queryThrowInt(targetNumber);
    }

    public Response queryDefaultIf(int taskId){
        return WatchFaceProtocol.getInstance().queryDefaultIf(taskId);
    }

    /**
     * queryBreakDo has three overloads: (int), (boolean) and (int, int). A call with two ints
     * selects the min/max variant further down.
     */
    public Response queryBreakDo(int duration){
        return HealthProtocol.getInstance().queryBreakDo(duration);
    }

    public Response queryBreakIf(int therapyId){
        return HealthProtocol.getInstance().queryBreakIf(therapyId);
    }

    public Response queryMenstrualStatus(int switchFlag){
        return MenstrualManager.getInstance().queryMenstrualStatus(switchFlag);
    }

    /**
     * int overload of queryCaseFor. queryCaseFor(true) selects the boolean overload instead.
     */
    public Response queryCaseFor(int ledConfig){
        return DeviceSettingsProtocol.getInstance().queryCaseFor(ledConfig);
    }

    public Response queryExtendsDo(int reminders){
        return WeatherProtocol.getInstance().queryExtendsDo(reminders);
    }

    public Response setGlassesWorkMode(int workMode) {
        return GlassesManager.getInstance().setWorkMode(workMode);
    }

    public Response setDisplayTime(int displayTime) {
        return DeviceSettingsProtocol.getInstance().setDisplayTime(displayTime);
    }

    /**
     * setHeadsetPrimaryMode and setHeadsetMode call different HeadsetController methods,
     * setPrimaryMode and setMode, each with the mode forwarded unchanged.
     */
    public Response setHeadsetPrimaryMode(int mode) {
        return HeadsetController.getInstance().setPrimaryMode(mode);
    }

    public Response setGlassesTime(int time) {
        return GlassesManager.getInstance().setTime(time);
    }

    public Response queryFloatIf(boolean dateFormat){
        return NotificationProtocol.getInstance().queryFloatIf(dateFormat);
    }

    public Response setHeadsetMode(int mode) {
        return HeadsetController.getInstance().setMode(mode);
    }

    /**
     * Power level goes to GlassesManager.setPower as given.
     */
    public Response sendGlassesPower(int power) {
        return GlassesManager.getInstance().setPower(power);
    }

    public Response queryTransaction(int transactionCode) {
        return TransactionManager.getInstance().queryTransactionData(transactionCode);
    }

    public Response queryNewDo(boolean upgradeFlag){
        return ChatGptProtocol.getInstance().queryNewDo(upgradeFlag);
    }

    /**
     * queryCaseDo is overloaded for no argument, int, boolean and (int, int). This int overload
     * carries a fault state.
     */
    public Response queryCaseDo(int faultState){
        return DeviceSettingsProtocol.getInstance().queryCaseDo(faultState);
    }

    public Response querySwitchDo(int function) {
        return TimeProtocol.getInstance().querySwitchDo(function);
    }

    /**
     * queryFloatDo(boolean) and queryFloatDo(int) both reach NotificationProtocol.queryFloatDo,
     * and overload resolution there follows the same static type.
     */
    public Response queryFloatDo(boolean reminderType){
        return NotificationProtocol.getInstance().queryFloatDo(reminderType);
    }

    public Response queryCaseFor(boolean errorFlag) {
        return DeviceSettingsProtocol.getInstance().queryCaseFor(errorFlag);
    }

    public Response queryVoidInt(int taskId){
        return NavigationProtocol.getInstance().queryVoidInt(taskId);
    }

    public Response queryBreakDo(boolean err){
        return HealthProtocol.getInstance().queryBreakDo(err);
    }

    /**
     * Logs at error level on each call, then falls back to setting id 4. Worked values: mode 1
     * sends sendSetting(4, 1, 1), while modes 0 and 2 both send sendSetting(4, 1, 0), so those two
     * reach the device the same way. Any other int, such as 3, passes through unchanged.
     */
    public Response setFindMyPhone(int mode){
        LogUtils.e("\u7f3a\u5c11\u534f\u8bae setFindMyPhone \u6216\u662f\u76f4\u63a5\u7528 1.70 app \u63a7\u5236\u8bbe\u5907\u9707\u52a8\u6216\u54cd\u94c3\u63a5\u53e3\u63a7\u5236\u8bbe\u5907");
        // 无专用协议时改用设备控制命令，模式 2 按 0 发送
        return queryCaseTripleValue(mode == 2 ? 0 : mode);
    }

    public Response queryFinallyDo(boolean err){
        return WorkoutProtocol.getInstance().queryFinallyDo(err);
    }

    public Response queryVoidDo(boolean err){
        return NavigationProtocol.getInstance().queryVoidDo(err);
    }

    public Response setWiFiBoolFlag(boolean flag){
        return WifiCommandManager.getInstance().setBoolFlag(flag);
    }

    public Response queryBreakIf(boolean err){
        return HealthProtocol.getInstance().queryBreakIf(err);
    }

    public Response queryShortDo(boolean sustment){
        return MorningNewsProtocol.getInstance().queryShortDo(sustment);
    }

    /**
     * queryFinallyIf takes either a boolean or a WorkoutLength. sendWorkoutLength sends the same
     * WorkoutLength type to a different WorkoutProtocol method.
     */
    public Response queryFinallyIf(boolean noticeStatus){
        return WorkoutProtocol.getInstance().queryFinallyIf(noticeStatus);
    }

    public Response queryFinallyDo(int time){
        return WorkoutProtocol.getInstance().queryFinallyDo(time);
    }

    public Response queryBreakFor(boolean score) {
        return HealthProtocol.getInstance().queryBreakFor(score);
    }

    public Response queryFloatDo(int code){
        return NotificationProtocol.getInstance().queryFloatDo(code);
    }

    public Response queryWhileIf(String theme){
        return OfflineMapProtocol.getInstance().queryWhileIf(theme);
    }

    public Response queryBreakInt(boolean limitExceeded){
        return HealthProtocol.getInstance().queryBreakInt(limitExceeded);
    }

    /**
     * getFileInfoOne and getFileInfoTwo pass type 1 or 2 with the request to getFileInfoByType.
     * queryFileOneIf and queryFileTwoInfo instead resolve a local path first and call getFileInfo.
     */
    public Response getFileInfoOne(FileInfoRequest request){
        return FileTransferManager.getInstance().getFileInfoByType(1, request);
    }

    public Response queryThisIf(boolean enabled){
        return ActivityProtocol.getInstance().queryThisIf(enabled);
    }

    /**
     * Setting id 1, with true mapped to 1 and false to 0, the same encoding queryCaseTripleFlag
     * uses for id 5.
     */
    public Response queryCaseOneFlag(boolean enabled){
        return DeviceSettingsProtocol.getInstance().sendSetting(1,1,enabled?1:0);
    }

    /**
     * Setting id 3 carries the interval without conversion. For example, 60 is sent as
     * sendSetting(3, 1, 60).
     */
    public Response setUpdateInterval(int updateIntervalSeconds){
        return DeviceSettingsProtocol.getInstance().sendSetting(3,1, updateIntervalSeconds);
    }

    public Response queryIntDo(boolean interactionMode){
        return ContactsProtocol.getInstance().queryIntDo(interactionMode);
    }

    public Response getFileInfoTwo(FileInfoRequest request){
        return FileTransferManager.getInstance().getFileInfoByType(2, request);
    }

    public Response queryNewFor(int score) {
        return ChatGptProtocol.getInstance().queryNewFor(score);
    }

    public Response setAutoDial(boolean autoDial) {
        return DeviceSettingsProtocol.getInstance().setAutoDial(autoDial);
    }

    public Response queryByteForString(String fontPackage){
        return DeviceInfoProtocol.getInstance().queryByteForString(fontPackage);
    }

    public Response queryWhileFor(String country){
        return OfflineMapProtocol.getInstance().queryWhileFor(country);
    }

    public Response queryWhileInt(String symbol){
        return OfflineMapProtocol.getInstance().queryWhileInt(symbol);

    }

    public Response queryCurrentRecordInfo() {
        return AudioRecordProtocol.getInstance().getCurrentRecordInfo();
    }

    public Response setDeviceAddress(String address){
        return DeviceCommand.getInstance().setDeviceAddress(address);
    }

    /**
     * All three parameters are ints passed in this order, days then sleep minutes then work
     * minutes. Swapping them would compile and silently change what the protocol receives.
     */
    public Response queryThisTriple(int differenceDays,int sleepMinutes,int workTimeMinutes){
        return ActivityProtocol.getInstance().queryThisTriple(differenceDays, sleepMinutes, workTimeMinutes);
    }

    public Response setDeviceName(String name){
        return DeviceCommand.getInstance().setDeviceName(name);
    }

    /**
     * Drive-2 local path, then checkFileExists with the request. sendFileInfoRequestDo is the
     * drive-1 twin.
     */
    public Response queryFileExistsTwo(FileInfoRequest request){
        String driveTwo = FileTransferManager.getInstance().getLocalFilePath(2);
        return FileTransferManager.getInstance().checkFileExists(driveTwo, request);
    }

    /**
     * Drive-2 local path, then getFileInfo. queryFileOneIf does the same for drive 1.
     */
    public Response queryFileTwoInfo(FileInfoRequest request){
        String driveTwo = FileTransferManager.getInstance().getLocalFilePath(2);
        return FileTransferManager.getInstance().getFileInfo(driveTwo, request);
    }

    public Response setDeviceAlias(String alias){
        return DeviceCommand.getInstance().setDeviceAlias(alias);
    }

    public Response queryCaseIf(boolean enabled) {
        return DeviceSettingsProtocol.getInstance().queryCaseIf(enabled);
    }

    public Response setWiFiSSID(String ssid){
        return WifiCommandManager.getInstance().setWiFiSSID(ssid);
    }

    public Response queryForIfDo(boolean isPlaying){
        return AiWatchProtocol.getInstance().queryForIfDo(isPlaying);
    }

    public Response setWiFiPassword(String password){
        return WifiCommandManager.getInstance().setWiFiPassword(password);
    }

    /**
     * The List parameters in this class are raw, so the compiler checks no element type. The
     * receiving module defines what the entries must be.
     */
    public Response sendMenstrualNotifyList(List list){
        return MenstrualManager.getInstance().setNotifyList(list);
    }

    public Response queryPackageIf(List list) {
        return EntryListProtocol.getInstance().queryPackageIf(list);
    }

    public Response queryDefaultDo(List list){
        return WatchFaceProtocol.getInstance().queryDefaultDo(list);
    }

    public Response sendApplyWatchFace(ApplyWatchFace applyWatchFace){
        return WatchFaceProtocol.getInstance().sendApplyWatchFace(applyWatchFace);
    }

    public Response queryGotoIf(List list){
        return ItemListProtocol.getInstance().queryGotoIf(list);
    }

    /**
     * sendStringPair is called with a leading 1 (sendStringPair), 2 (this method) or 5
     * (queryIntFive). The three differ only in that int and in the strings passed.
     */
    public Response queryIntTwo(String teamName1, String teamName2) {
        return ContactsProtocol.getInstance().sendStringPair(2, teamName1,teamName2);
    }

    public Response queryIntList(List list){
        return ContactsProtocol.getInstance().queryIntList(list);
    }

    /**
     * IOException from UpgradeProtocol is declared rather than caught, so the caller handles a
     * failed read of the package file.
     */
    public PackageHeader parsePackageHeader(File file) throws IOException {
        return UpgradeProtocol.getInstance().parsePackageHeader(file);
    }

    public Response queryCaseDo(boolean val){
        return DeviceSettingsProtocol.getInstance().queryCaseDo(val);
    }

    public Response queryByteForDo(String message) {
        return DeviceInfoProtocol.getInstance().queryByteForDo(message);
    }

    public Response queryByteForIf(String data){
        return DeviceInfoProtocol.getInstance().queryByteForIf(data);
    }

    /**
     * Returns a byte array from OfflineMapProtocol, not a Response. queryWhileNew(byte[]) is one
     * of the methods here that takes such an array.
     */
    public byte[] readFileBytes(File file){
        return OfflineMapProtocol.getInstance().readFileBytes(file);
    }

    public Response queryCatchDo(boolean enable) {
        return AccountProtocol.getInstance().queryCatchDo(enable);
    }

    /**
     * Diastolic pressure comes first, then systolic, then the diastolic measure time. All are
     * ints, so the order is the only guard against mix-ups.
     */
    public Response queryThisTripleIf(int diastolicPressure, int systolicPressure, int diastolicMeasureTime){
        return ActivityProtocol.getInstance().queryThisTripleIf(diastolicPressure, systolicPressure, diastolicMeasureTime);
    }

    /**
     * The list is forwarded as is, with nothing converting it to or from bytes here.
     */
    public Response queryVoidFor(List bytes){
        return NavigationProtocol.getInstance().queryVoidFor(bytes);
    }

    public Response queryNewByte(List list){
        return ChatGptProtocol.getInstance().queryNewByte(list);
    }

    public Response sendMenstrualBloodBeans(List list){
        return MenstrualManager.getInstance().setBloodBeans(list);
    }

    public Response setSmartMode(int mode) {
        return SmartProtocolHandler.getInstance().setMode(mode);
    }

    /**
     * Drive-1 local path, then getFileInfo with the request.
     */
    public Response queryFileOneIf(FileInfoRequest request){
        String driveOne = FileTransferManager.getInstance().getLocalFilePath(1);
        return FileTransferManager.getInstance().getFileInfo(driveOne, request);
    }

    /**
     * The reset config goes to HeadsetController. sendDeviceReset sends the same config type to
     * GlassesManager, so pick the method by the target device.
     */
    public Response sendHeadsetReset(DeviceResetConfig deviceResetConfig){
        return HeadsetController.getInstance().setResetConfig(deviceResetConfig);
    }

    /**
     * The byte array goes to SmartProtocolHandler unchanged. sendBytes forwards raw bytes to
     * RawDataProtocol instead.
     */
    public Response sendSmartThirdPartyData(byte[] bytes){
        return SmartProtocolHandler.getInstance().sendThirdPartyData(bytes);
    }

    public Response sendHealthControl(ControlDeviceHealthConfig controlDeviceHealthConfig){
        return HealthProtocol.getInstance().sendHealthControl(controlDeviceHealthConfig);
    }


    public Response queryExtendsDo(List list){
        return WeatherProtocol.getInstance().queryExtendsDo(list);
    }

    /**
     * querySuperDo is the only route through ToggleProtocol.
     */
    public Response querySuperDo(boolean enabled){
        return ToggleProtocol.getInstance().querySuperDo(enabled);
    }

    public Response sendDeleteAiTrainPlan(AITrainDeleteBean aiTrainDeleteBean){
        return AiTrainPlanProtocol.getInstance().sendDeleteAiTrainPlan(aiTrainDeleteBean);
    }

    /**
     * One of three methods that take a DrinkWaterRemindInfo. Each calls a different
     * DrinkWaterProtocol method, so pick by the target method, not the bean.
     */
    public Response queryElseForInfo(DrinkWaterRemindInfo drinkWaterRemindInfo){
        return DrinkWaterProtocol.getInstance().queryElseForInfo(drinkWaterRemindInfo);
    }

    /**
     * Contacts string pair with leading type 5.
     */
    public Response queryIntFive(String num1, String num2){
        return ContactsProtocol.getInstance().sendStringPair(5, num1,num2);
    }

    public Response sendDeleteAudioRecordInfo(RequestDeleteAudioRecordFileInfo requestDeleteAudioRecordFileInfo) {
        return AudioRecordProtocol.getInstance().deleteAudioRecordFile(requestDeleteAudioRecordFileInfo);
    }

    public Response queryWhileNew(byte[] bytes) {
        return OfflineMapProtocol.getInstance().queryWhileNew(bytes);
    }

    public Response queryDoubleInt(byte[] bytes) {
        return AuthorizationProtocol.getInstance().queryDoubleInt(bytes);
    }

    /**
     * sendDeleteGlassesByName and sendDeleteGlassesByType call separate GlassesManager delete
     * methods, one per selector bean.
     */
    public Response sendDeleteGlassesByName(DeleteGlassesFilesByName deleteGlassesFilesByName) {
        return GlassesManager.getInstance().deleteFilesByName(deleteGlassesFilesByName);
    }

    /**
     * Range overload, min first and max second. Swapped values are not detected here.
     */
    public Response queryBreakDo(int min, int max) {
        return HealthProtocol.getInstance().queryBreakDo(min, max);
    }

    public Response setAlarmList(List list) {
        return AlarmManager.getInstance().setAlarmList(list);
    }

    public Response sendDeleteGlassesByType(DeleteGlassesFilesByType deleteGlassesFilesByType) {
        return GlassesManager.getInstance().deleteFilesByType(deleteGlassesFilesByType);
    }

    /**
     * Same TimeClock type as sendTimeClock and querySwitchIf, but routed to TimeCommand
     * instead of TimeProtocol.
     */
    public Response setTimeClock(TimeClock timeClock) {
        return TimeCommand.getInstance().setTimeClock(timeClock);
    }

    public Response queryElseIfInfo(DrinkWaterRemindInfo drinkWaterRemindInfo){
        return DrinkWaterProtocol.getInstance().queryElseIfInfo(drinkWaterRemindInfo);
    }
    /**
     * Same drive-1 lookup as queryFileOneIf, but the request goes to checkFileExists instead of
     * getFileInfo.
     */
    public Response sendFileInfoRequestDo(FileInfoRequest request){
        String driveOne = FileTransferManager.getInstance().getLocalFilePath(1);
        return FileTransferManager.getInstance().checkFileExists(driveOne, request);
    }


    /**
     * Two-int overload of queryCaseDo, frequency first and duration second.
     */
    public Response queryCaseDo(int frequency, int duration){
        return DeviceSettingsProtocol.getInstance().queryCaseDo(frequency, duration);
    }

    public Response sendTransactionIds(int transactionType, List transactionIds) {
        return TransactionManager.getInstance().sendTransactionIds(transactionType, transactionIds);
    }

    /**
     * Both this method and sendRemindConfig take a RemindConfig, but this one calls
     * HealthProtocol.queryBreakIf while the other calls sendRemindConfig.
     */
    public Response queryBreakIf(RemindConfig byPassConfig){
        return HealthProtocol.getInstance().queryBreakIf(byPassConfig);
    }

    /**
     * Returns the Future from WatchFaceProtocol rather than a Response. timeoutSeconds and the
     * callback pass through unchanged.
     */
    public Future sendFileByName(File file, String fileName, int timeoutSeconds, FileService.Callback callback) {
        return WatchFaceProtocol.getInstance().sendFileByName(file, fileName,timeoutSeconds, callback);
    }

    public Response queryFinallyIf(WorkoutLength workoutLength){
        return WorkoutProtocol.getInstance().queryFinallyIf(workoutLength);
    }

    /**
     * WorkoutProtocol's multi-file send, chosen by index. The result comes back as a Future with a
     * MultiCallback.
     */
    public Future sendMultiByIndex(int index, FileService.MultiCallback callback) {
        return WorkoutProtocol.getInstance().sendMultiByIndex(index, callback);
    }

    public Response querySwitchIf(TimeClock timeClock) {
        return TimeProtocol.getInstance().querySwitchIf(timeClock);
    }

    /**
     * The only route through MultiFileProtocol. It takes just a callback, no file list.
     */
    public Future sendMultiCallback(FileService.MultiCallback callback) {
        return MultiFileProtocol.getInstance().sendMultiCallback(callback);
    }

    /**
     * The same warranty config type is sent by sendWarrantyTime, but through DeviceInfoProtocol.
     * This one uses DeviceCommand.
     */
    public Response setActivateWarranty(ActivateWarrantyTimeConfig activateWarrantyTimeConfig){
        return DeviceCommand.getInstance().setActivateWarranty(activateWarrantyTimeConfig);
    }

    /**
     * Forwards the request and callback to ActivityProtocol and returns its Future.
     */
    public Future sendSciSleepFiles(SciSleepFileRequest request, FileService.MultiCallback callback) {
        return ActivityProtocol.getInstance().sendSciSleepFiles(request, callback);
    }

    /**
     * Same TimeDisplay type as sendTimeDisplay, but routed to TimeCommand.
     */
    public Response setTimeDisplay(TimeDisplay timeDisplay) {
        return TimeCommand.getInstance().setTimeDisplay(timeDisplay);
    }

    /**
     * Forwards file, request and callback to HealthProtocol.sendStressFile and returns its Future.
     */
    public Future sendStressFile(File file, StressFileRequest request, FileService.Callback callback) {
        return HealthProtocol.getInstance().sendStressFile(file, request, callback);
    }

    /**
     * Wraps one request in a new list and reuses syncFiles. The request's type is set to 1 before
     * wrapping, and syncFiles sets 1 on every entry, so the request always leaves with type 1.
     */
    public Response syncSingleFile(SyncFileRequest request, FileService.Callback callback) {
        List<SyncFileRequest> files = new ArrayList<>();
        request.setFileType(1);
        files.add(request);
        return syncFiles(files, callback);
    }

    public Response queryDeviceInfo(DeviceInfoRequest request){
        return DeviceInfoProtocol.getInstance().queryDeviceInfo();
    }

    /**
     * Mutates the caller's request objects by setting each one's file type to 1 before the list
     * goes to sendFiles. An empty list skips the loop and passes straight through, and a null list
     * throws NullPointerException at the for-each.
     */
    public Response syncFiles(List<SyncFileRequest> multiSyncFileRequests, FileService.Callback callback) {
        for (SyncFileRequest multiSyncFileRequest : multiSyncFileRequests) {
            multiSyncFileRequest.setFileType(1);
        }
        // sendListWithCallback reaches the same sendFiles without the stamping loop, so types set
        // by the caller survive only on that path.
        return FileTransferManager.getInstance().sendFiles(multiSyncFileRequests, callback);
    }

    /**
     * min, max and score are passed in this order to ActivityProtocol.sendIntTriple.
     */
    public Response sendIntTriple(int min, int max, int score) {
        return ActivityProtocol.getInstance().sendIntTriple(min, max, score);
    }

    /**
     * sendMotionFrameIndex, sendStateFrameIndex and sendStatusFrameCount each send one request
     * bean to ActivityProtocol.
     */
    public Response sendMotionFrameIndex(MotionFrameIndexRequest request) {
        return ActivityProtocol.getInstance().sendMotionFrameIndex(request);
    }

    /**
     * sendRecordDetailRequest and sendRecordRequest each pass their request bean to
     * WorkoutProtocol.
     */
    public Response sendRecordDetailRequest(RecordDetailRequest request) {
        return WorkoutProtocol.getInstance().sendRecordDetailRequest(request);
    }

    public Response sendRecordRequest(RecordRequest request) {
        return WorkoutProtocol.getInstance().sendRecordRequest(request);
    }

    public Response sendStateFrameIndex(StateFrameIndex request) {
        return ActivityProtocol.getInstance().sendStateFrameIndex(request);
    }

    public Response sendStatusFrameCount(StatusFrameCountRequest request) {
        return ActivityProtocol.getInstance().sendStatusFrameCount(request);
    }

    public Response sendWarningEvent(WarningEventRequest request) {
        return HealthProtocol.getInstance().sendWarningEvent(request);
    }

    public Response sendWorkoutPace(WorkoutPace workoutPace) {
        return WorkoutProtocol.getInstance().sendWorkoutPace(workoutPace);
    }

    /**
     * Glasses reset. The parameter holds a DeviceResetConfig, the same type sendHeadsetReset sends
     * to the headset.
     */
    public Response sendDeviceReset(DeviceResetConfig deviceResetConfig){
        return GlassesManager.getInstance().resetDevice(deviceResetConfig);
    }

    /**
     * Contacts string pair with leading type 1: userId first, endTime second.
     */
    public Response sendStringPair(String userId, String endTime) {
        return ContactsProtocol.getInstance().sendStringPair(1, userId, endTime);
    }

    public Response sendVersionConfig(VersionConfig versionConfig){
        return UpgradeProtocol.getInstance().sendVersionConfig(versionConfig);
    }

    public Response sendUpgradeConfig(UpgradeConfig upgradeConfig){
        return UpgradeProtocol.getInstance().sendUpgradeConfig(upgradeConfig);
    }

    /**
     * Both ints go to AiTrainPlanProtocol.sendIntPair in the given order.
     */
    public Response sendIntPair(int flag1, int flag2){
        return AiTrainPlanProtocol.getInstance().sendIntPair(flag1, flag2);
    }

    /**
     * Despite the send prefix, this calls AudioRecordProtocol.queryAudioRecordFiles. Syncing and
     * deleting go through sendSyncAudioRecordInfo and sendDeleteAudioRecordInfo.
     */
    public Response sendAudioRecordInfo(RequestAudioRecordFileInfo requestAudioRecordFileInfo) {
        return AudioRecordProtocol.getInstance().queryAudioRecordFiles(requestAudioRecordFileInfo);
    }

    /**
     * queryContacts and querySosCalls pass a listener into ContactsProtocol and return its
     * Response, so results may come through the listener.
     */
    public Response queryContacts(ContactsQueryListener listener) {
        return ContactsProtocol.getInstance().queryContacts(listener);
    }

    public Response querySosCalls(SosCallQueryListener listener) {
        return ContactsProtocol.getInstance().querySosCalls(listener);
    }

    public Response sendFloatReplyInfo(ReplyDeviceContentInfo replyDeviceContentInfo) {
        return NotificationProtocol.getInstance().sendFloatReplyInfo(replyDeviceContentInfo);
    }

    /**
     * The only route through RawDataProtocol. The bytes are not framed or copied here.
     */
    public Response sendBytes(byte[] bytes) {
        return RawDataProtocol.getInstance().sendBytes(bytes);
    }

    public Response sendGpsCoordinates(GpsCoordinates gpsCoordinates) {
        return NavigationProtocol.getInstance().sendGpsCoordinates(gpsCoordinates);
    }

    public Response sendMessage(MessageInfo messageInfo) {
        return NotificationProtocol.getInstance().sendMessage(messageInfo);
    }

    /**
     * The permission set goes to DeviceSettingsProtocol.
     */
    public Response sendAppPermissionSet(AppPermissionSet set) {
        return DeviceSettingsProtocol.getInstance().sendAppPermissionSet(set);
    }

    public Response sendList(List list) {
        return ChatGptProtocol.getInstance().sendList(list);
    }

    public Response sendAiTrainPlanReminder(AITrainPlanReminderTime aiTrainPlanReminderTime) {
        return AiTrainPlanProtocol.getInstance().sendAiTrainPlanReminder(aiTrainPlanReminderTime);
    }

    public Response sendAiWatchStatus(AIWatchStatus aiWatchStatus) {
        return AiWatchProtocol.getInstance().sendAiWatchStatus(aiWatchStatus);
    }

    public Response sendAiWatchVoice(AIWatchVoiceContent aiWatchVoiceContent) {
        return AiWatchProtocol.getInstance().sendAiWatchVoice(aiWatchVoiceContent);
    }

    public Response sendActivityRemind(ActivityRemind activityRemind) {
        return ActivityProtocol.getInstance().sendActivityRemind(activityRemind);
    }

    public Response sendMenstrualCapability(MenstrualCapability menstrualCapability) {
        return MenstrualManager.getInstance().setMenstrualCapability(menstrualCapability);
    }

    public Response sendAtmosphereQuery(AtmosphereQuery atmosphereQuery) {
        return WeatherProtocol.getInstance().sendAtmosphereQuery(atmosphereQuery);
    }

    public Response sendAuthorizationCode(AuthorizationCode authorizationCode) {
        return AuthorizationProtocol.getInstance().sendAuthorizationCode(authorizationCode);
    }

    public Response sendAutoBpInterval(AutoBpIntervalInfo autoBpIntervalInfo) {
        return HealthProtocol.getInstance().sendAutoBpInterval(autoBpIntervalInfo);
    }

    public Response sendAutoMoodInterval(AutoMoodIntervalInfo autoMoodInterval) {
        return HealthProtocol.getInstance().sendAutoMoodInterval(autoMoodInterval);
    }

    public Response sendAutoStress(AutoStressConfig autoStressConfig) {
        return HealthProtocol.getInstance().sendAutoStress(autoStressConfig);
    }

    /**
     * The blood oxygen reminder goes to ActivityProtocol, while the other auto health settings
     * nearby go to HealthProtocol.
     */
    public Response sendBloodOxygenRemind(BloodOxygenRemind bloodOxygenRemind) {
        return ActivityProtocol.getInstance().sendBloodOxygenRemind(bloodOxygenRemind);
    }

    public Response sendAutoBloodSugar(AutoBloodSugar autoBloodSugar) {
        return HealthProtocol.getInstance().sendAutoBloodSugar(autoBloodSugar);
    }

    public Response sendAutoBloodSugarInterval(AutoBloodSugarInterval autoBloodSugarInterval) {
        return HealthProtocol.getInstance().sendAutoBloodSugarInterval(autoBloodSugarInterval);
    }

    /**
     * The blood sugar unit goes to DeviceSettingsProtocol, unlike sendAutoBloodSugar and
     * sendAutoBloodSugarInterval, which go to HealthProtocol.
     */
    public Response sendBloodSugarUnit(BloodSugarUnit bloodSugarUnit) {
        return DeviceSettingsProtocol.getInstance().sendBloodSugarUnit(bloodSugarUnit);
    }

    public Response sendChatGptAnswer(ChatGptAnswerContent chatGptAnswerContent) {
        return ChatGptProtocol.getInstance().sendChatGptAnswer(chatGptAnswerContent);
    }

    public Response sendChatGptStatus(ChatGptStatus chatGptStatus) {
        return ChatGptProtocol.getInstance().sendChatGptStatus(chatGptStatus);
    }

    public Response sendChatGptVoice(ChatGptVoiceContent chatGptVoiceContent) {
        return ChatGptProtocol.getInstance().sendChatGptVoice(chatGptVoiceContent);
    }

    public Response sendDeviceActiveInfo(DeviceActiveInfo deviceActiveInfo) {
        return DeviceSettingsProtocol.getInstance().sendDeviceActiveInfo(deviceActiveInfo);
    }

    public Response sendDeviceDebugState(DeviceDebugState deviceDebugState) {
        return DeviceSettingsProtocol.getInstance().sendDeviceDebugState(deviceDebugState);
    }

    /**
     * The operator config goes to WorkoutProtocol, not DeviceSettingsProtocol.
     */
    public Response sendDeviceOperator(DeviceOperatorConfig deviceOperatorConfig) {
        return WorkoutProtocol.getInstance().sendDeviceOperator(deviceOperatorConfig);
    }

    public Response sendDevicePassword(DevicePasswordConfig devicePasswordConfig) {
        return DeviceSettingsProtocol.getInstance().sendDevicePassword(devicePasswordConfig);
    }

    /**
     * The same config type as setActivateWarranty, but routed to DeviceInfoProtocol.
     */
    public Response sendWarrantyTime(ActivateWarrantyTimeConfig activateWarrantyTimeConfig) {
        return DeviceInfoProtocol.getInstance().sendWarrantyTime(activateWarrantyTimeConfig);
    }

    public Response sendDoNotDisturb(DoNotDisturbInfo doNotDisturbInfo) {
        return DoNotDisturbProtocol.getInstance().sendDoNotDisturb(doNotDisturbInfo);
    }

    public Response sendDownloadConfig(DownloadConfig downloadConfig) {
        return UpgradeProtocol.getInstance().sendDownloadConfig(downloadConfig);
    }

    public Response sendDrinkWaterRemind(DrinkWaterRemindInfo drinkWaterRemindInfo) {
        return DrinkWaterProtocol.getInstance().sendDrinkWaterRemind(drinkWaterRemindInfo);
    }

    public Response sendFutureWeather(FutureWeatherConfig futureWeatherConfig) {
        return WeatherProtocol.getInstance().sendFutureWeather(futureWeatherConfig);
    }

    /**
     * Calls HeadsetController.syncAccount. sendHonorAccount sends its account config to
     * AccountProtocol instead.
     */
    public Response sendHeadsetAccount(HeadsetAccountConfig headsetAccountConfig) {
        return HeadsetController.getInstance().syncAccount(headsetAccountConfig);
    }

    public Response sendHeartRateInterval(HeartRateIntervalConfig heartRateIntervalConfig) {
        return HealthProtocol.getInstance().sendHeartRateInterval(heartRateIntervalConfig);
    }

    public Response sendHeartRateZone(HeartRateZonConfig heartRateZonConfig){
        return HealthProtocol.getInstance().sendHeartRateZone(heartRateZonConfig);
    }

    public Response sendRemindConfig(RemindConfig remindConfig) {
        return HealthProtocol.getInstance().sendRemindConfig(remindConfig);
    }

    public Response sendHonorAccount(HonorAccountConfig honorAccountConfig) {
        return AccountProtocol.getInstance().sendHonorAccount(honorAccountConfig);
    }

    public Response sendImageWatchFace(ImageWatchFaceConfig imageWatchFaceConfig) {
        return WatchFaceProtocol.getInstance().sendImageWatchFace(imageWatchFaceConfig);
    }

    public Response sendMenstrualCycle(MenstrualCycleData menstrualCycleData) {
        return MenstrualManager.getInstance().setCycleData(menstrualCycleData);
    }

    public Response sendMorningNews(MorningNewsContentSwitch morningNewsContentSwitch) {
        return MorningNewsProtocol.getInstance().sendMorningNews(morningNewsContentSwitch);
    }

    public Response sendMotionGoal(MotionGoalConfig motionGoalConfig) {
        return ActivityProtocol.getInstance().sendMotionGoal(motionGoalConfig);
    }

    public Response sendMusicAppPlayInfo(MusicAppPlayInfo musicAppPlayInfo) {
        return MusicProtocol.getInstance().sendMusicAppPlayInfo(musicAppPlayInfo);
    }

    /**
     * The playlist goes through FileTransferManager, not MusicProtocol.
     */
    public Response sendMusicPlaylist(MusicPlaylistBean musicPlaylistBean, FileService.Callback callback) {
        return FileTransferManager.getInstance().sendPlaylist(musicPlaylistBean, callback);
    }

    public Response sendNotificationConfig(NotificationConfig notificationConfig) {
        return NotificationProtocol.getInstance().sendNotificationConfig(notificationConfig);
    }

    /**
     * Pace zones and phone state both go to ActivityProtocol. Heart rate zones go to
     * HealthProtocol through sendHeartRateZone.
     */
    public Response sendPaceZone(PaceZoneConfig paceZoneConfig) {
        return ActivityProtocol.getInstance().sendPaceZone(paceZoneConfig);
    }

    public Response sendPhoneState(PhoneState phoneState) {
        return ActivityProtocol.getInstance().sendPhoneState(phoneState);
    }

    /**
     * The region lock config goes to AccountProtocol.
     */
    public Response sendRegionLock(RegionLockConfig regionLockConfig) {
        return AccountProtocol.getInstance().sendRegionLock(regionLockConfig);
    }

    public Response sendReplyContentStatus(ReplyDeviceContentStatus replyContentStatus) {
        return NotificationProtocol.getInstance().sendReplyContentStatus(replyContentStatus);
    }

    public Response sendWorkoutLength(WorkoutLength workoutLength){
        return WorkoutProtocol.getInstance().sendWorkoutLength(workoutLength);
    }

    public Response sendScreenInfo(ScreenInfoConfig screenInfoConfig){
        return DeviceSettingsProtocol.getInstance().sendScreenInfo(screenInfoConfig);
    }

    public Response sendSoundVibration(SoundVibrationConfig soundVibrationConfig) {
        return DeviceSettingsProtocol.getInstance().sendSoundVibration(soundVibrationConfig);
    }

    public Response sendTemperature(TemperatureParams temperatureParams) {
        return TemperatureProtocol.getInstance().sendTemperature(temperatureParams);
    }

    /**
     * Sends the display through TimeProtocol. setTimeDisplay takes the same type but goes to
     * TimeCommand.
     */
    public Response sendTimeDisplay(TimeDisplay timeDisplay) {
        return TimeProtocol.getInstance().sendTimeDisplay(timeDisplay);
    }

    public Response sendTodayWeather(TodayWeatherConfig todayWeatherConfig) {
        return WeatherProtocol.getInstance().sendTodayWeather(todayWeatherConfig);
    }

    public Response sendTrackNavigation(TrackNavigationRecordBean trackNavigationRecordBean) {
        return NavigationProtocol.getInstance().sendTrackNavigation(trackNavigationRecordBean);
    }

    /**
     * Both codes and the bean go to TransactionManager.sendTransactionData in the given order.
     */
    public Response sendTransactionData(int transactionCode, int packagesCode, TransactionDataBean bean) {
        return TransactionManager.getInstance().sendTransactionData(transactionCode, packagesCode, bean);
    }

    public Response sendUserPhysicalInfo(UserPhysicalInfo userPhysicalInfo) {
        return ActivityProtocol.getInstance().sendUserPhysicalInfo(userPhysicalInfo);
    }

    /**
     * Calls GlassesManager.setVideoParameters, the write side of queryGlassesVideo.
     */
    public Response sendVideoParameters(VideoParametersInfo videoParametersInfo) {
        return GlassesManager.getInstance().setVideoParameters(videoParametersInfo);
    }

    public Response sendWeatherError(WeatherErrorConfig weatherErrorConfig) {
        return WeatherProtocol.getInstance().sendWeatherError(weatherErrorConfig);
    }

    public Response sendWorkoutManage(WorkOutManageInfo workOutManageInfo) {
        return WorkoutProtocol.getInstance().sendWorkoutManage(workOutManageInfo);
    }

    public Response sendWorkoutAbility(WorkoutAbilityConfig workoutAbilityConfig) {
        return WorkoutProtocol.getInstance().sendWorkoutAbility(workoutAbilityConfig);
    }

    public Response sendWorkoutRealTime(WorkoutRealTimeData workoutRealTimeData) {
        return WorkoutProtocol.getInstance().sendWorkoutRealTime(workoutRealTimeData);
    }

    /**
     * 创建并发送智能协议的 设置授权码 的命令。
     * Sets the authorization code for smart devices.
     *
     * @param smartAuthorizationCode 包含authorizationCode的授权信息
     */
    public Response sendSmartAuthorizationCode(SmartAuthorizationCode smartAuthorizationCode) {
        return SmartProtocolHandler.getInstance().sendAuthorizationCode(smartAuthorizationCode);
    }

    /**
     * The memo list and listener go to ChatGptProtocol.syncAiAgentMemo. syncChatGptMemo is a
     * separate entry on the same protocol with its own listener type.
     */
    public Response syncAiAgentMemo
            (List aiAgentMemoInfos, AIAgentMemoSyncListener listener) {
        return ChatGptProtocol.getInstance().syncAiAgentMemo(aiAgentMemoInfos, listener);
    }

    /**
     * userIndex, longLength, the plan bean and the callback all pass through unchanged to
     * AiTrainPlanProtocol.sendTrainPlan.
     */
    public Response sendTrainPlan(int userIndex, int longLength, AITrainPlanBean aiTrainPlanBean, FileService.Callback callback) {
        return AiTrainPlanProtocol.getInstance().sendTrainPlan(userIndex, longLength, aiTrainPlanBean, callback);
    }

    /**
     * Quick replies sync through NotificationProtocol, while SMS replies go through
     * ContactsProtocol via syncSmsReply.
     */
    public Response syncAppQuickReply(List appQuicklyRepliesInfos, AppQuickReplySyncListener listener) {
        return NotificationProtocol.getInstance().syncAppQuickReply(appQuicklyRepliesInfos, listener);
    }

    public Response sendSyncAudioRecordInfo(RequestSyncAudioRecordFileInfo requestSyncAudioRecordFileInfo) {
        return AudioRecordProtocol.getInstance().syncAudioRecordFile(requestSyncAudioRecordFileInfo);
    }

    /**
     * appStartAudioRecord and appStopAudioRecord take no session id, but pause and continue need
     * one. This class stores nothing, so the caller must keep the id between calls.
     */
    public Response appStartAudioRecord() {
        return AudioRecordProtocol.getInstance().appStartAudioRecord();
    }

    /**
     * The session id goes to appPauseAudioRecord as given, with no check that a recording was
     * started.
     */
    public Response appPauseAudioRecord(String sessionId) {
        return AudioRecordProtocol.getInstance().appPauseAudioRecord(sessionId);
    }

    public Response appContinueAudioRecord(String sessionId) {
        return AudioRecordProtocol.getInstance().appContinueAudioRecord(sessionId);
    }

    public Response appStopAudioRecord() {
        return AudioRecordProtocol.getInstance().appStopAudioRecord();
    }

    /**
     * Memo list and listener go straight to ChatGptProtocol.syncChatGptMemo.
     */
    public Response syncChatGptMemo
            (List aiChatGptMemoInfos, ChatGptMemoSyncListener listener) {
        return ChatGptProtocol.getInstance().syncChatGptMemo(aiChatGptMemoInfos, listener);
    }

    public Response syncContacts(List contactsSyncBeans, ContactsSyncListener listener) {
        return ContactsProtocol.getInstance().syncContacts(contactsSyncBeans, listener);
    }

    /**
     * Wraps one request in a list for syncFiles. It ends with type 1 like syncSingleFile, because
     * syncFiles sets it on every entry.
     */
    public Response syncFile(SyncFileRequest request, FileService.Callback callback) {
        List<SyncFileRequest> files = new ArrayList<>();
        files.add(request);
        return syncFiles(files, callback);
    }

    /**
     * Passes the list straight to sendFiles with no type stamping, unlike syncFiles.
     */
    public Response sendListWithCallback(List<SyncFileRequest> syncFileRequests, FileService.Callback callback) {
        return FileTransferManager.getInstance().sendFiles(syncFileRequests, callback);
    }

    /**
     * The map file info and callback go to OfflineMapProtocol, not FileTransferManager.
     */
    public Response sendOfflineMapFile(OfflineMapFileInfo mapFileInfo, FileService.Callback callback) {
        return OfflineMapProtocol.getInstance().sendOfflineMapFile(mapFileInfo, callback);
    }

    public Response syncSmsReply
            (List smsReplyInfos, SmsReplySyncListener listener) {
        return ContactsProtocol.getInstance().syncSmsReply(smsReplyInfos, listener);
    }

    /**
     * A multi-file send through NavigationProtocol. The list is raw and the result is a Future.
     */
    public Future sendListMultiCallback(List syncFileRequests, FileService.MultiCallback callback) {
        return NavigationProtocol.getInstance().sendListMultiCallback(syncFileRequests, callback);
    }

    /**
     * sendFileByIndex and sendWatchFaceFile both return WatchFaceProtocol's Future. One takes a
     * File and an index, the other a WatchFaceFile bean.
     */
    public Future sendFileByIndex(File file, int index, FileService.Callback callback) {
        return WatchFaceProtocol.getInstance().sendFileByIndex(file, index, callback);
    }

    public Future sendWatchFaceFile(WatchFaceFile watchFaceFile, FileService.Callback callback) {
        return WatchFaceProtocol.getInstance().sendWatchFaceFile(watchFaceFile, callback);
    }
}
