package com.smart.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.calverex.smart.device.offlinereminder.data.OfflineBusiness;
import com.calverex.smart.device.offlinereminder.data.provider.RepositoryProvider;
import com.calverex.smart.device.offlinereminder.data.provider.RepositoryProvider_ProviderOfflineReminderRepositoryFactory;
import com.calverex.smart.device.offlinereminder.usecase.api.di.provider.DispatcherProvider;
import com.calverex.smart.device.offlinereminder.usecase.api.di.provider.DispatcherProvider_ProviderIoDispatcherFactory;
import com.calverex.smart.device.offlinereminder.usecase.api.repository.IOfflineReminderRepository;
import com.calverex.smart.device.offlinereminder.usecase.api.usecase.IDevOfflineReminderUsecase;
import com.calverex.smart.device.offlinereminder.usecase.provider.UsecaseProvider;
import com.calverex.smart.device.offlinereminder.usecase.provider.UsecaseProvider_ProviderOfflineReminderUsecaseFactory;
import com.calverex.smart.family.usecase.interf.IRoomTagUseCase;
import com.calverex.smart.homepage.HomeFragment;
import com.calverex.smart.hometab.activity.FamilyHomeActivity;
import com.calverex.smart.light.scene.api.repository.LightSceneDetailRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneDimmingRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneIconRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneLocationRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneRhythmRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneRoomRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneVasRepository;
import com.calverex.smart.light.scene.core.di.CoroutinesModule;
import com.calverex.smart.light.scene.core.di.CoroutinesModule_ProvidesCoroutineScopeFactory;
import com.calverex.smart.light.scene.core.di.CoroutinesModule_ProvidesDefaultDispatcherFactory;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneDetailRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneDimmingRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneIconRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneLocationRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneRhythmRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneRoomRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneVasRepository;
import com.calverex.smart.light.scene.plug.activity.LightSceneCreateActivity;
import com.calverex.smart.light.scene.plug.dimming.activity.DimmingActivity;
import com.calverex.smart.light.scene.plug.dimming.fragment.DimmingDialogFragment;
import com.calverex.smart.light.scene.plug.dimming.viewmodel.DimmingViewModel;
import com.calverex.smart.light.scene.plug.dimming.viewmodel.DimmingViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.dimming.viewmodel.DimmingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.dimming.viewmodel.DimmingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.fragment.LightActionDialogFragment;
import com.calverex.smart.light.scene.plug.fragment.LightConditionDialogFragment;
import com.calverex.smart.light.scene.plug.fragment.LightSceneRhythmCustomModeFragment;
import com.calverex.smart.light.scene.plug.fragment.LightSceneRhythmNaturalModeFragment;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepAreaFragment;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepNormalSceneFragment;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepRhythmSceneFragment;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepSaveFragment;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepSceneTypeFragment;
import com.calverex.smart.light.scene.plug.location.activity.LightSceneChooseCityActivity;
import com.calverex.smart.light.scene.plug.location.activity.LightSceneMapActivity;
import com.calverex.smart.light.scene.plug.location.fragment.LightSceneAreaFragment;
import com.calverex.smart.light.scene.plug.location.viewmodel.LightSceneAreaViewModel;
import com.calverex.smart.light.scene.plug.location.viewmodel.LightSceneAreaViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.location.viewmodel.LightSceneAreaViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.location.viewmodel.LightSceneAreaViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.location.viewmodel.LightSceneMapViewModel;
import com.calverex.smart.light.scene.plug.location.viewmodel.LightSceneMapViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.location.viewmodel.LightSceneMapViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.location.viewmodel.LightSceneMapViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneActionModel;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneActionModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneActionModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneActionModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepAreaViewModel;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepAreaViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepAreaViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepAreaViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepRhythmSceneViewModel;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepRhythmSceneViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepRhythmSceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepRhythmSceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSaveViewModel;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSaveViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSaveViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSaveViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSceneTypeViewModel;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSceneTypeViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSceneTypeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSceneTypeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.rooms.RoomsActivity;
import com.calverex.smart.scene.action.delay.DelayActivity;
import com.calverex.smart.scene.action.delay.DelayViewModel;
import com.calverex.smart.scene.action.delay.DelayViewModel_HiltModules;
import com.calverex.smart.scene.action.delay.DelayViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.action.delay.DelayViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.action.linkage.ChooseLinkageActivity;
import com.calverex.smart.scene.action.linkage.ChooseLinkageViewModel;
import com.calverex.smart.scene.action.linkage.ChooseLinkageViewModel_HiltModules;
import com.calverex.smart.scene.action.linkage.ChooseLinkageViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.action.linkage.ChooseLinkageViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.action.linkage.LinkageTypeListActivity;
import com.calverex.smart.scene.action.linkage.LinkageTypeViewModel;
import com.calverex.smart.scene.action.linkage.LinkageTypeViewModel_HiltModules;
import com.calverex.smart.scene.action.linkage.LinkageTypeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.action.linkage.LinkageTypeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.action.push.MessagePushActivity;
import com.calverex.smart.scene.action.push.MessagePushViewModel;
import com.calverex.smart.scene.action.push.MessagePushViewModel_HiltModules;
import com.calverex.smart.scene.action.push.MessagePushViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.action.push.MessagePushViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.action.push.ShoppingServiceFragment;
import com.calverex.smart.scene.api.ISceneService;
import com.calverex.smart.scene.business.interfaces.IRoomTagViewModelDelegate;
import com.calverex.smart.scene.business.roomtag.DefaultRoomTagViewModelDelegateModule;
import com.calverex.smart.scene.business.roomtag.DefaultRoomTagViewModelDelegateModule_ProvideRoomTagViewModelDelegateFactory;
import com.calverex.smart.scene.condition.geofencing.GeofencingModeActivity;
import com.calverex.smart.scene.condition.geofencing.GeofencingModeViewModel;
import com.calverex.smart.scene.condition.geofencing.GeofencingModeViewModel_HiltModules;
import com.calverex.smart.scene.condition.geofencing.GeofencingModeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.condition.geofencing.GeofencingModeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.condition.member.LockMemberActivity;
import com.calverex.smart.scene.condition.member.LockMemberViewModel;
import com.calverex.smart.scene.condition.member.LockMemberViewModel_HiltModules;
import com.calverex.smart.scene.condition.member.LockMemberViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.condition.member.LockMemberViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.condition.position.ChooseCityActivity;
import com.calverex.smart.scene.condition.position.ChooseCityViewModel;
import com.calverex.smart.scene.condition.position.ChooseCityViewModel_HiltModules;
import com.calverex.smart.scene.condition.position.ChooseCityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.condition.position.ChooseCityViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.condition.timer.TimerActivity;
import com.calverex.smart.scene.condition.timer.TimerOptionActivity;
import com.calverex.smart.scene.condition.timer.TimerViewModel;
import com.calverex.smart.scene.condition.timer.TimerViewModel_HiltModules;
import com.calverex.smart.scene.condition.timer.TimerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.condition.timer.TimerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.condition.weather.WeatherListActivity;
import com.calverex.smart.scene.condition.weather.WeatherListViewModel;
import com.calverex.smart.scene.condition.weather.WeatherListViewModel_HiltModules;
import com.calverex.smart.scene.condition.weather.WeatherListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.condition.weather.WeatherListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.condition.weather.detail.SunTimerDialogFragment;
import com.calverex.smart.scene.condition.weather.detail.WeatherDetailActivity;
import com.calverex.smart.scene.condition.weather.detail.WeatherDetailViewModel;
import com.calverex.smart.scene.condition.weather.detail.WeatherDetailViewModel_HiltModules;
import com.calverex.smart.scene.condition.weather.detail.WeatherDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.condition.weather.detail.WeatherDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.condition.weather.detail.WeatherEnumFragment;
import com.calverex.smart.scene.construct.detail.ActionDeviceDialogFragment;
import com.calverex.smart.scene.construct.detail.ActionDialogFragment;
import com.calverex.smart.scene.construct.detail.ConditionDeviceDialogFragment;
import com.calverex.smart.scene.construct.detail.ConditionDialogFragment;
import com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel;
import com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel_HiltModules;
import com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.construct.detail.SceneDetailActionFragment;
import com.calverex.smart.scene.construct.detail.SceneDetailActivity;
import com.calverex.smart.scene.construct.detail.SceneDetailConditionFragment;
import com.calverex.smart.scene.construct.detail.StatusConditionDialogFragment;
import com.calverex.smart.scene.construct.detail.WithoutGatewaySceneDetailViewModel;
import com.calverex.smart.scene.construct.detail.WithoutGatewaySceneDetailViewModel_HiltModules;
import com.calverex.smart.scene.construct.detail.WithoutGatewaySceneDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.construct.detail.WithoutGatewaySceneDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.construct.effectscope.SceneEffectScopeSettingFragment;
import com.calverex.smart.scene.construct.extension.EffectivePeriodActivity;
import com.calverex.smart.scene.construct.extension.EffectivePeriodViewModel;
import com.calverex.smart.scene.construct.extension.EffectivePeriodViewModel_HiltModules;
import com.calverex.smart.scene.construct.extension.EffectivePeriodViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.construct.extension.EffectivePeriodViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.construct.extension.IconStyleActivity;
import com.calverex.smart.scene.construct.extension.IconStyleV2Activity;
import com.calverex.smart.scene.construct.extension.IconStyleViewModel;
import com.calverex.smart.scene.construct.extension.IconStyleViewModel_HiltModules;
import com.calverex.smart.scene.construct.extension.IconStyleViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.construct.extension.IconStyleViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.construct.extension.SceneExtensionInfoFragment;
import com.calverex.smart.scene.construct.extension.SceneExtensionInfoViewModel;
import com.calverex.smart.scene.construct.extension.SceneExtensionInfoViewModel_HiltModules;
import com.calverex.smart.scene.construct.extension.SceneExtensionInfoViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.construct.extension.SceneExtensionInfoViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.construct.guide.ConstructActionFragment;
import com.calverex.smart.scene.construct.guide.ConstructConditionDeviceDialogFragment;
import com.calverex.smart.scene.construct.guide.ConstructConditionFragment;
import com.calverex.smart.scene.construct.guide.ConstructGuideActivity;
import com.calverex.smart.scene.construct.guide.ConstructGuideViewModel;
import com.calverex.smart.scene.construct.guide.ConstructGuideViewModel_HiltModules;
import com.calverex.smart.scene.construct.guide.ConstructGuideViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.construct.guide.ConstructGuideViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.core.di.AppModule;
import com.calverex.smart.scene.core.di.AppModule_ProvidesApplicationScopeFactory;
import com.calverex.smart.scene.core.di.AppModule_ProvidesIoDispatcherFactory;
import com.calverex.smart.scene.core.domain.DeleteBatchSceneUseCase;
import com.calverex.smart.scene.core.domain.DeleteSceneUseCase;
import com.calverex.smart.scene.core.domain.action.LoadExtendActionItemUseCase;
import com.calverex.smart.scene.core.domain.action.LoadLinkLightSceneUseCase;
import com.calverex.smart.scene.core.domain.action.LoadMobilePushUseCase;
import com.calverex.smart.scene.core.domain.action.LoadMobileStatusUseCase;
import com.calverex.smart.scene.core.domain.action.LoadPushListUseCase;
import com.calverex.smart.scene.core.domain.action.LoadSecuritySwitchFlowUseCase;
import com.calverex.smart.scene.core.domain.action.LoadSecuritySwitchUseCase;
import com.calverex.smart.scene.core.domain.action.LoadSmsPushUseCase;
import com.calverex.smart.scene.core.domain.action.LoadSmsStatusUseCase;
import com.calverex.smart.scene.core.domain.action.LoadSupportAction;
import com.calverex.smart.scene.core.domain.action.RefreshExtendActionsUseCase;
import com.calverex.smart.scene.core.domain.action.RefreshSecuritySwitchUseCase;
import com.calverex.smart.scene.core.domain.condition.LoadCityListUseCase;
import com.calverex.smart.scene.core.domain.condition.LoadConditionAllUseCase;
import com.calverex.smart.scene.core.domain.condition.LoadConditionItemUseCase;
import com.calverex.smart.scene.core.domain.condition.LoadDeviceCondListUseCase;
import com.calverex.smart.scene.core.domain.condition.LoadEditDeviceDetailUseCase;
import com.calverex.smart.scene.core.domain.condition.LoadEditWeatherDetailUseCase;
import com.calverex.smart.scene.core.domain.condition.LoadExtendConditionItemUseCase;
import com.calverex.smart.scene.core.domain.condition.LoadGeofenceExplainShownConfig;
import com.calverex.smart.scene.core.domain.condition.LoadLockDeviceMemberListUseCase;
import com.calverex.smart.scene.core.domain.condition.LoadSupportCondition;
import com.calverex.smart.scene.core.domain.condition.LoadSupportConditionType;
import com.calverex.smart.scene.core.domain.condition.LoadWeatherDetailUseCase;
import com.calverex.smart.scene.core.domain.condition.LoadWeatherListUseCase;
import com.calverex.smart.scene.core.domain.condition.LocateCityByCoordinateUseCase;
import com.calverex.smart.scene.core.domain.condition.WriteGeofenceExplainShownConfig;
import com.calverex.smart.scene.core.domain.device.InitDevGroupBuilderUseCase;
import com.calverex.smart.scene.core.domain.device.LoadActionDeviceListUseCase;
import com.calverex.smart.scene.core.domain.device.LoadConditionDeviceDpListByGenreUseCase;
import com.calverex.smart.scene.core.domain.device.LoadConditionDeviceListUseCase;
import com.calverex.smart.scene.core.domain.device.LoadDevOptionalListUnderGroupUseCase;
import com.calverex.smart.scene.core.domain.device.LoadFaceDeviceListUseCase;
import com.calverex.smart.scene.core.domain.device.LoadLightActionDeviceDpListUseCase;
import com.calverex.smart.scene.core.domain.device.LoadLightActionGroupDpListUseCase;
import com.calverex.smart.scene.core.domain.device.LoadLockDeviceListUseCase;
import com.calverex.smart.scene.core.domain.device.LoadStatusConditionDeviceListUseCase;
import com.calverex.smart.scene.core.domain.device.ValidateSceneUseCase;
import com.calverex.smart.scene.core.domain.device.ValidateSceneWithoutGatewayUseCase;
import com.calverex.smart.scene.core.domain.edit.AppendEditConditionListUseCase;
import com.calverex.smart.scene.core.domain.edit.AppendEditStatusConditionListUseCase;
import com.calverex.smart.scene.core.domain.edit.ClearEditSceneUseCase;
import com.calverex.smart.scene.core.domain.edit.FamilySettingUseCase;
import com.calverex.smart.scene.core.domain.edit.GetEditSceneUseCase;
import com.calverex.smart.scene.core.domain.edit.InitializeSceneChangeUseCase;
import com.calverex.smart.scene.core.domain.edit.LoadEditPreConditionsUseCase;
import com.calverex.smart.scene.core.domain.edit.LoadEditSceneUseCase;
import com.calverex.smart.scene.core.domain.edit.LoadEditStatusConditionsUseCase;
import com.calverex.smart.scene.core.domain.edit.LoadSceneChangeUseCase;
import com.calverex.smart.scene.core.domain.edit.LoadSceneCreateLimitUseCase;
import com.calverex.smart.scene.core.domain.edit.LoadSceneDetailFromNetOnlyUseCase;
import com.calverex.smart.scene.core.domain.edit.LoadSceneDetailFromNetUseCase;
import com.calverex.smart.scene.core.domain.edit.LoadSceneDetailUseCase;
import com.calverex.smart.scene.core.domain.edit.NameUpdateEventUserCase;
import com.calverex.smart.scene.core.domain.edit.RemoveActionUseCase;
import com.calverex.smart.scene.core.domain.edit.RemoveConditionUseCase;
import com.calverex.smart.scene.core.domain.edit.RemoveStatusConditionUseCase;
import com.calverex.smart.scene.core.domain.edit.ResetEditPreConditionsUseCase;
import com.calverex.smart.scene.core.domain.edit.ResetEditStatusConditionsUseCase;
import com.calverex.smart.scene.core.domain.edit.SaveEditSceneUseCase;
import com.calverex.smart.scene.core.domain.edit.SortActionsUseCase;
import com.calverex.smart.scene.core.domain.edit.UpdateEditActionListUseCase;
import com.calverex.smart.scene.core.domain.edit.UpdateEditActionUseCase;
import com.calverex.smart.scene.core.domain.edit.UpdateEditConditionUseCase;
import com.calverex.smart.scene.core.domain.edit.UpdateEditPreConditionsUseCase;
import com.calverex.smart.scene.core.domain.edit.UpdateEditSceneUseCase;
import com.calverex.smart.scene.core.domain.edit.UpdateEditStatusConditionUseCase;
import com.calverex.smart.scene.core.domain.edit.UpdateSceneEffectScopeUseCase;
import com.calverex.smart.scene.core.domain.edit.UpdateSceneExtConditionUseCase;
import com.calverex.smart.scene.core.domain.execute.ExecuteManualUseCase;
import com.calverex.smart.scene.core.domain.execute.LoadExecuteResultUseCase;
import com.calverex.smart.scene.core.domain.execute.PreExecuteManualUseCase;
import com.calverex.smart.scene.core.domain.execute.ReleaseDeviceMonitorUseCase;
import com.calverex.smart.scene.core.domain.extension.GenerateIconStyleUseCase;
import com.calverex.smart.scene.core.domain.extension.LoadIconStyleUseCase;
import com.calverex.smart.scene.core.domain.extension.LocateCityByCityIdUseCase;
import com.calverex.smart.scene.core.domain.home.CheckHasNewSceneLogUseCase;
import com.calverex.smart.scene.core.domain.home.CheckHomeBeanUseCase;
import com.calverex.smart.scene.core.domain.home.DeleteDbSceneUseCase;
import com.calverex.smart.scene.core.domain.home.LoadDashboardNormalManualListUseCase;
import com.calverex.smart.scene.core.domain.home.LoadFamilyAllRoomTags;
import com.calverex.smart.scene.core.domain.home.LoadGuideBannerSceneUseCase;
import com.calverex.smart.scene.core.domain.home.LoadGuideShownConfig;
import com.calverex.smart.scene.core.domain.home.LoadInvalidAutomationListUseCase;
import com.calverex.smart.scene.core.domain.home.LoadInvalidManualListUseCase;
import com.calverex.smart.scene.core.domain.home.LoadIsSceneListEmpty;
import com.calverex.smart.scene.core.domain.home.LoadLastExecutionDelayTimeConfig;
import com.calverex.smart.scene.core.domain.home.LoadNormalAutomationListUseCase;
import com.calverex.smart.scene.core.domain.home.LoadNormalAutomationListUseCaseFromRemote;
import com.calverex.smart.scene.core.domain.home.LoadNormalAutomationSelectListUseCase;
import com.calverex.smart.scene.core.domain.home.LoadNormalAutomationSelectV2ListUseCase;
import com.calverex.smart.scene.core.domain.home.LoadNormalManualListUseCase;
import com.calverex.smart.scene.core.domain.home.LoadNormalManualListUseCaseFromRemote;
import com.calverex.smart.scene.core.domain.home.LoadNormalManualSelectListUseCase;
import com.calverex.smart.scene.core.domain.home.LoadNormalManualSelectV2ListUseCase;
import com.calverex.smart.scene.core.domain.home.LoadOfflineDeviceUserCase;
import com.calverex.smart.scene.core.domain.home.LoadSceneAllFromLocalUseCase;
import com.calverex.smart.scene.core.domain.home.LoadSceneAllFromRemoteUseCase;
import com.calverex.smart.scene.core.domain.home.LoadSceneAllListUseCase;
import com.calverex.smart.scene.core.domain.home.LoadSceneTabIconMore;
import com.calverex.smart.scene.core.domain.home.LoadSceneTabUseCase;
import com.calverex.smart.scene.core.domain.home.LoadSimpleSceneFromLocalUseCase;
import com.calverex.smart.scene.core.domain.home.LoadSimpleSceneUseCase;
import com.calverex.smart.scene.core.domain.home.OperateDelayExecutionUseCase;
import com.calverex.smart.scene.core.domain.home.RefreshFamilyAllRoomTags;
import com.calverex.smart.scene.core.domain.home.RefreshNormalListByTypeUseCase;
import com.calverex.smart.scene.core.domain.home.RefreshNormalListUseCase;
import com.calverex.smart.scene.core.domain.home.SortSceneListUseCase;
import com.calverex.smart.scene.core.domain.home.SwitchAutomationUseCase;
import com.calverex.smart.scene.core.domain.home.SwitchDbAutomationUseCase;
import com.calverex.smart.scene.core.domain.home.WriteExecutionDelayTimeConfig;
import com.calverex.smart.scene.core.domain.home.WriteGuideShownConfig;
import com.calverex.smart.scene.core.domain.home.WriteSceneListIsEmpty;
import com.calverex.smart.scene.core.domain.homecard.RefreshFamilySchedulesUseCase;
import com.calverex.smart.scene.core.domain.log.SceneLogDetailListUseCase;
import com.calverex.smart.scene.core.domain.log.SceneLogDetailUseCase;
import com.calverex.smart.scene.core.domain.log.SceneLogDetailWithEventIdUseCase;
import com.calverex.smart.scene.core.domain.log.SceneLogsIncludeLocalListUseCase;
import com.calverex.smart.scene.core.domain.manage.ModifyRoomsBatchSceneUseCase;
import com.calverex.smart.scene.core.domain.recommend.AddAIGCDeviceRecommendUseCase;
import com.calverex.smart.scene.core.domain.recommend.BatchAddAIGCDeviceRecommendUseCase;
import com.calverex.smart.scene.core.domain.recommend.GetRecommendDiscoverAllListUseCase;
import com.calverex.smart.scene.core.domain.recommend.GetRecommendDiscoverListUseCase;
import com.calverex.smart.scene.core.domain.recommend.LoadDashboardRecommendConfig;
import com.calverex.smart.scene.core.domain.recommend.LoadDashboardRecommendUseCase;
import com.calverex.smart.scene.core.domain.recommend.LoadDeviceAIGCRecommendListUseCase;
import com.calverex.smart.scene.core.domain.recommend.LoadDeviceRecommendDetailUseCase;
import com.calverex.smart.scene.core.domain.recommend.LoadOemProductUrlUseCase;
import com.calverex.smart.scene.core.domain.recommend.LoadProductUrlUseCase;
import com.calverex.smart.scene.core.domain.recommend.LoadRecommendListUseCase;
import com.calverex.smart.scene.core.domain.recommend.RefreshRecommendListUseCase;
import com.calverex.smart.scene.core.domain.recommend.RefreshUnifiedRecommendListUseCase;
import com.calverex.smart.scene.core.domain.recommend.SaveRecommendUseCase;
import com.calverex.smart.scene.core.domain.recommend.UnifiedDislikeRecommendUseCase;
import com.calverex.smart.scene.core.domain.recommend.UnlikeRecommendUseCase;
import com.calverex.smart.scene.core.domain.recommend.WriteDashboardRecommendConfig;
import com.calverex.smart.scene.device.choose.DeviceChooseActivity;
import com.calverex.smart.scene.device.choose.DeviceChooseFragment;
import com.calverex.smart.scene.device.choose.DeviceChooseViewModel;
import com.calverex.smart.scene.device.choose.DeviceChooseViewModel_HiltModules;
import com.calverex.smart.scene.device.choose.DeviceChooseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.device.choose.DeviceChooseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.device.datapoint.ActionDatapointListActivity;
import com.calverex.smart.scene.device.datapoint.ActionDatapointListViewModel;
import com.calverex.smart.scene.device.datapoint.ActionDatapointListViewModel_HiltModules;
import com.calverex.smart.scene.device.datapoint.ActionDatapointListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.device.datapoint.ActionDatapointListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.device.datapoint.ActionDeviceLoadingFragment;
import com.calverex.smart.scene.device.datapoint.ConditionDatapointListActivity;
import com.calverex.smart.scene.device.datapoint.ConditionDatapointListViewModel;
import com.calverex.smart.scene.device.datapoint.ConditionDatapointListViewModel_HiltModules;
import com.calverex.smart.scene.device.datapoint.ConditionDatapointListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.device.datapoint.ConditionDatapointListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.device.datapoint.EditActionDatapointListActivity;
import com.calverex.smart.scene.device.datapoint.detail.DeviceCalTypeActivity;
import com.calverex.smart.scene.device.datapoint.detail.DeviceConditionDetailActivity;
import com.calverex.smart.scene.device.datapoint.detail.DeviceOtherTypeFragment;
import com.calverex.smart.scene.device.datapoint.detail.DeviceStructTypePropertyListFragment;
import com.calverex.smart.scene.device.datapoint.detail.DeviceTempTypeFragment;
import com.calverex.smart.scene.device.datapoint.detail.DeviceValueTypeFragment;
import com.calverex.smart.scene.home.SceneOperateViewModelDelegate;
import com.calverex.smart.scene.home.SceneOperateViewModelDelegateModule;
import com.calverex.smart.scene.home.SceneOperateViewModelDelegateModule_ProvideSceneOperateViewModelDelegateFactory;
import com.calverex.smart.scene.home.automation.AutomationListViewModel;
import com.calverex.smart.scene.home.automation.AutomationListViewModel_HiltModules;
import com.calverex.smart.scene.home.automation.AutomationListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.automation.AutomationListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.dashboard.NoneUISceneFragment;
import com.calverex.smart.scene.home.dashboard.SceneDashboardDPCViewModel;
import com.calverex.smart.scene.home.dashboard.SceneDashboardDPCViewModel_HiltModules;
import com.calverex.smart.scene.home.dashboard.SceneDashboardDPCViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.dashboard.SceneDashboardDPCViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.dashboard.SceneDashboardFragment;
import com.calverex.smart.scene.home.dashboard.SceneDashboardViewModel;
import com.calverex.smart.scene.home.dashboard.SceneDashboardViewModel_HiltModules;
import com.calverex.smart.scene.home.dashboard.SceneDashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.dashboard.SceneDashboardViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.dashboard.SceneDashboardWholeHouseViewModel;
import com.calverex.smart.scene.home.dashboard.SceneDashboardWholeHouseViewModel_HiltModules;
import com.calverex.smart.scene.home.dashboard.SceneDashboardWholeHouseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.dashboard.SceneDashboardWholeHouseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.device.DeviceScenesActivity;
import com.calverex.smart.scene.home.device.DeviceScenesVieModel;
import com.calverex.smart.scene.home.device.DeviceScenesVieModel_HiltModules;
import com.calverex.smart.scene.home.device.DeviceScenesVieModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.device.DeviceScenesVieModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.execute.ExecuteResultFragment;
import com.calverex.smart.scene.home.execute.ExecuteResultViewModel;
import com.calverex.smart.scene.home.execute.ExecuteResultViewModel_HiltModules;
import com.calverex.smart.scene.home.execute.ExecuteResultViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.execute.ExecuteResultViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.invalid.InvalidSceneViewModel;
import com.calverex.smart.scene.home.invalid.InvalidSceneViewModel_HiltModules;
import com.calverex.smart.scene.home.invalid.InvalidSceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.invalid.InvalidSceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.invalid.SceneInvalidDialogActivity;
import com.calverex.smart.scene.home.invalid.SceneInvalidFragment;
import com.calverex.smart.scene.home.manual.DelayExecutionSettingDialogFragment;
import com.calverex.smart.scene.home.manual.DelayExecutionViewModel;
import com.calverex.smart.scene.home.manual.DelayExecutionViewModel_HiltModules;
import com.calverex.smart.scene.home.manual.DelayExecutionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.manual.DelayExecutionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.manual.ManualListViewModel;
import com.calverex.smart.scene.home.manual.ManualListViewModel_HiltModules;
import com.calverex.smart.scene.home.manual.ManualListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.manual.ManualListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.offline.OfflineDeviceListModel;
import com.calverex.smart.scene.home.offline.OfflineDeviceListModel_HiltModules;
import com.calverex.smart.scene.home.offline.OfflineDeviceListModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.offline.OfflineDeviceListModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.offline.SceneOfflineDeviceListDialogFragment;
import com.calverex.smart.scene.home.optimize.OptimizeAutomationListFragment;
import com.calverex.smart.scene.home.optimize.OptimizeHomeAutomationListFragment;
import com.calverex.smart.scene.home.optimize.OptimizeHomeManualListFragment;
import com.calverex.smart.scene.home.optimize.OptimizeManualListFragment;
import com.calverex.smart.scene.home.sort.SceneSortActivity;
import com.calverex.smart.scene.home.sort.SceneSortViewModel;
import com.calverex.smart.scene.home.sort.SceneSortViewModel_HiltModules;
import com.calverex.smart.scene.home.sort.SceneSortViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.sort.SceneSortViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.tab.SceneHomeViewModel;
import com.calverex.smart.scene.home.tab.SceneHomeViewModel_Factory;
import com.calverex.smart.scene.home.tab.SceneHomeViewModel_HiltModules;
import com.calverex.smart.scene.home.tab.SceneHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.tab.SceneHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.tab.SceneHomeViewModel_MembersInjector;
import com.calverex.smart.scene.home.tab.SceneViewPagerFragment;
import com.calverex.smart.scene.home.tab.app.SceneAppTabFragment;
import com.calverex.smart.scene.home.tab.app.SceneAppViewModel;
import com.calverex.smart.scene.home.tab.app.SceneAppViewModel_HiltModules;
import com.calverex.smart.scene.home.tab.app.SceneAppViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.tab.app.SceneAppViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.tab.app.cache.SceneAppCacheStore;
import com.calverex.smart.scene.home.tab.app.module.SceneAppModule;
import com.calverex.smart.scene.home.tab.app.module.SceneAppModule_ProvideSceneAppDataSourceFactory;
import com.calverex.smart.scene.home.tab.app.module.SceneAppModule_ProvideSceneAppRepositoryFactory;
import com.calverex.smart.scene.home.tab.app.repository.SceneAppRepository;
import com.calverex.smart.scene.home.tab.app.source.ISceneAppDataSource;
import com.calverex.smart.scene.home.tab.app.usecase.DeleteSceneAppUseCase;
import com.calverex.smart.scene.home.tab.app.usecase.LoadAppTemplateListUseCase;
import com.calverex.smart.scene.home.tab.app.usecase.LoadSceneAppListUseCase;
import com.calverex.smart.scene.home.widget.GuideDialogFragment;
import com.calverex.smart.scene.model.NormalScene;
import com.calverex.smart.scene.model.action.SceneAction;
import com.calverex.smart.scene.model.condition.SceneCondition;
import com.calverex.smart.scene.pedestal.repo.api.EditScenePedestalRepository;
import com.calverex.smart.scene.pedestal.repo.api.ScenePedestalRepository;
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendDialogFragment;
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendViewModel;
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendViewModel_HiltModules;
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.recommend.detail.RecommendDetailActivity;
import com.calverex.smart.scene.recommend.detail.RecommendDetailViewModel;
import com.calverex.smart.scene.recommend.detail.RecommendDetailViewModel_HiltModules;
import com.calverex.smart.scene.recommend.detail.RecommendDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.recommend.detail.RecommendDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.recommend.list.RecommendListFragment;
import com.calverex.smart.scene.recommend.list.RecommendListViewModel;
import com.calverex.smart.scene.recommend.list.RecommendListViewModel_HiltModules;
import com.calverex.smart.scene.recommend.list.RecommendListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.recommend.list.RecommendListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.recommend.optimize.HomeRecommendDiscoverViewModel;
import com.calverex.smart.scene.recommend.optimize.HomeRecommendDiscoverViewModel_HiltModules;
import com.calverex.smart.scene.recommend.optimize.HomeRecommendDiscoverViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.recommend.optimize.HomeRecommendDiscoverViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.recommend.optimize.MoreRecommendDiscoverViewModel;
import com.calverex.smart.scene.recommend.optimize.MoreRecommendDiscoverViewModel_HiltModules;
import com.calverex.smart.scene.recommend.optimize.MoreRecommendDiscoverViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.recommend.optimize.MoreRecommendDiscoverViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.recommend.optimize.MoreRecommendV2ListActivity;
import com.calverex.smart.scene.recommend.optimize.OptimizeHomeRecommendV2ListFragment;
import com.calverex.smart.scene.record.detail.SceneLogDetailActivity;
import com.calverex.smart.scene.record.exception.ExceptionDetailActivity;
import com.calverex.smart.scene.record.exception.ExceptionDetailViewModel;
import com.calverex.smart.scene.record.exception.ExceptionDetailViewModel_HiltModules;
import com.calverex.smart.scene.record.exception.ExceptionDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.record.exception.ExceptionDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.record.list.SceneLogsActivity;
import com.calverex.smart.scene.record.list.SceneLogsViewModel;
import com.calverex.smart.scene.record.list.SceneLogsViewModel_HiltModules;
import com.calverex.smart.scene.record.list.SceneLogsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.record.list.SceneLogsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.repository.api.ActionRepository;
import com.calverex.smart.scene.repository.api.ConditionRepository;
import com.calverex.smart.scene.repository.api.DeviceRepository;
import com.calverex.smart.scene.repository.api.EditSceneRepository;
import com.calverex.smart.scene.repository.api.ExtRepository;
import com.calverex.smart.scene.repository.api.FamilySettingRepository;
import com.calverex.smart.scene.repository.api.LogRepository;
import com.calverex.smart.scene.repository.api.PreferenceStorage;
import com.calverex.smart.scene.repository.api.RecommendRepository;
import com.calverex.smart.scene.repository.api.RoomRepository;
import com.calverex.smart.scene.repository.api.SceneRepository;
import com.calverex.smart.scene.repository.db.SceneDataBase;
import com.calverex.smart.scene.repository.di.RepositoryModule;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideActionRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideConditionRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideDeviceDataSourceFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideDeviceRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideEditScenePedestalRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideEditSceneRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideExtRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideFamilyRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideLogRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideRecommendRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideRoomRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideRoomTagUsecaseFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideSceneDbFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideScenePedestalRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideSceneRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideSceneServiceFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProviderPreferenceStorageFactory;
import com.calverex.smart.scene.source.DeviceDataSource;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

@DaggerGenerated
public final class DaggerSmartApplication_HiltComponents_SingletonC {
  /**
   * Entry point. build() must then be given an ApplicationContextModule.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only applicationContextModule has a setter. The other module fields are public and may be
   * assigned directly before build(), and any left null are replaced with a default instance.
   */
  public static final class Builder {
    public AppModule appModule;
    public ApplicationContextModule applicationContextModule;
    public CoroutinesModule coroutinesModule;
    public DispatcherProvider dispatcherProvider;
    public RepositoryModule repositoryModule;
    public RepositoryProvider repositoryProvider;
    public SceneAppModule sceneAppModule;
    public UsecaseProvider usecaseProvider;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Only ApplicationContextModule is mandatory. The context and application bindings used by
     * several cases come from it, and every other module falls back to a no-argument instance.
     */
    public SmartApplication_HiltComponents.SingletonC build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // Throws IllegalStateException when applicationContextModule was never set.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (coroutinesModule == null) {
        this.coroutinesModule = new CoroutinesModule();
      }
      if (dispatcherProvider == null) {
        this.dispatcherProvider = new DispatcherProvider();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (repositoryProvider == null) {
        this.repositoryProvider = new RepositoryProvider();
      }
      if (sceneAppModule == null) {
        this.sceneAppModule = new SceneAppModule();
      }
      if (usecaseProvider == null) {
        this.usecaseProvider = new UsecaseProvider();
      }
      // The modules are passed in a fixed parameter order that must match the SingletonCImpl
      // constructor.
      return new SingletonCImpl(appModule, applicationContextModule, coroutinesModule, dispatcherProvider, repositoryModule, repositoryProvider, sceneAppModule, usecaseProvider);
    }
  }

  public static final class SingletonCImpl extends SmartApplication_HiltComponents.SingletonC {
    public Provider<CoroutineDispatcher> providerIoDispatcherProvider;
    public Provider<IOfflineReminderRepository> providerOfflineReminderRepositoryProvider;
    public Provider<IDevOfflineReminderUsecase> providerOfflineReminderUsecaseProvider;
    public Provider<CoroutineScope> providesApplicationScopeProvider;
    public Provider<PreferenceStorage> providerPreferenceStorageProvider;
    public Provider<ISceneService> provideSceneServiceProvider;
    public Provider<SceneDataBase> provideSceneDbProvider;
    public Provider<ScenePedestalRepository<NormalScene>> provideScenePedestalRepositoryProvider;
    public Provider<SceneRepository> provideSceneRepositoryProvider;
    public Provider<EditScenePedestalRepository<SceneCondition, SceneAction, NormalScene>> provideEditScenePedestalRepositoryProvider;
    public Provider<EditSceneRepository> provideEditSceneRepositoryProvider;
    public Provider<DeviceDataSource> provideDeviceDataSourceProvider;
    public Provider<DeviceRepository> provideDeviceRepositoryProvider;
    public Provider<ExtRepository> provideExtRepositoryProvider;
    public Provider<RecommendRepository> provideRecommendRepositoryProvider;
    public Provider<IRoomTagUseCase> provideRoomTagUsecaseProvider;
    public Provider<RoomRepository> provideRoomRepositoryProvider;
    public Provider<ConditionRepository> provideConditionRepositoryProvider;
    public Provider<FamilySettingRepository> provideFamilyRepositoryProvider;
    public Provider<ActionRepository> provideActionRepositoryProvider;
    public Provider<DefaultLightSceneDimmingRepository> defaultLightSceneDimmingRepositoryProvider;
    public Provider<LightSceneDimmingRepository> bindLightDimmingRepositoryProvider;
    public Provider<LogRepository> provideLogRepositoryProvider;
    public Provider<DefaultLightSceneLocationRepository> defaultLightSceneLocationRepositoryProvider;
    public Provider<LightSceneLocationRepository> bindLightSceneLocationRepositoryProvider;
    public Provider<CoroutineScope> providesCoroutineScopeProvider;
    public Provider<DefaultLightSceneIconRepository> defaultLightSceneIconRepositoryProvider;
    public Provider<LightSceneIconRepository> bindLightSceneIconRepositoryProvider;
    public Provider<DefaultLightSceneVasRepository> defaultLightSceneVasRepositoryProvider;
    public Provider<LightSceneVasRepository> bindLightSceneVasRepositoryProvider;
    public Provider<DefaultLightSceneRoomRepository> defaultLightSceneRoomRepositoryProvider;
    public Provider<LightSceneRoomRepository> bindLightSceneRoomRepositoryProvider;
    public Provider<DefaultLightSceneDetailRepository> defaultLightSceneDetailRepositoryProvider;
    public Provider<LightSceneDetailRepository> bindLightSceneDetailRepositoryProvider;
    public Provider<DefaultLightSceneRepository> defaultLightSceneRepositoryProvider;
    public Provider<LightSceneRepository> bindLightSceneRepositoryProvider;
    public Provider<DefaultLightSceneRhythmRepository> defaultLightSceneRhythmRepositoryProvider;
    public Provider<LightSceneRhythmRepository> bindLightSceneRhythmRepositoryProvider;
    public Provider<ISceneAppDataSource> sceneAppDataSourceProvider;
    public Provider<SceneAppRepository> sceneAppRepositoryProvider;
    public Provider<SceneAppCacheStore> sceneAppCacheStoreProvider;
    public final SingletonCImpl singletonCImpl = this;
    public final DispatcherProvider dispatcherProvider;
    public final UsecaseProvider usecaseProvider;
    public final RepositoryProvider repositoryProvider;
    public final AppModule appModule;
    public final RepositoryModule repositoryModule;
    public final ApplicationContextModule applicationContextModule;
    public final CoroutinesModule coroutinesModule;
    public final SceneAppModule sceneAppModule;

    public SingletonCImpl(AppModule appModuleParam,
        ApplicationContextModule applicationContextModuleParam,
        CoroutinesModule coroutinesModuleParam, DispatcherProvider dispatcherProviderParam,
        RepositoryModule repositoryModuleParam, RepositoryProvider repositoryProviderParam,
        SceneAppModule sceneAppModuleParam, UsecaseProvider usecaseProviderParam) {
      // The module references are stored first. SwitchingProvider reads them back through the
      // static getters below each time a binding is first built.
      this.dispatcherProvider = dispatcherProviderParam;
      this.usecaseProvider = usecaseProviderParam;
      this.repositoryProvider = repositoryProviderParam;
      this.appModule = appModuleParam;
      this.repositoryModule = repositoryModuleParam;
      this.applicationContextModule = applicationContextModuleParam;
      this.coroutinesModule = coroutinesModuleParam;
      this.sceneAppModule = sceneAppModuleParam;
      // Every provider field must be assigned before any get() runs, because SwitchingProvider
      // cases read sibling fields such as provideSceneServiceProvider. Nothing is requested until
      // the constructor returns, so the field split across the two initialize methods is safe.
      // Moving a get() into the constructor would read a null field.
      initialize(appModuleParam, applicationContextModuleParam, coroutinesModuleParam, dispatcherProviderParam, repositoryModuleParam, repositoryProviderParam, sceneAppModuleParam, usecaseProviderParam);
      initialize2(appModuleParam, applicationContextModuleParam, coroutinesModuleParam, dispatcherProviderParam, repositoryModuleParam, repositoryProviderParam, sceneAppModuleParam, usecaseProviderParam);
    }

    /**
     * These static getters exist so that SwitchingProvider can reach the module instances when a
     * case runs.
     */
    public static DispatcherProvider getDispatcherProvider(SingletonCImpl impl) {
      return impl.dispatcherProvider;
    }

    public static UsecaseProvider getUsecaseProvider(SingletonCImpl impl) {
      return impl.usecaseProvider;
    }

    public static RepositoryProvider getRepositoryProvider(SingletonCImpl impl) {
      return impl.repositoryProvider;
    }

    public static RepositoryModule getRepositoryModule(SingletonCImpl impl) {
      return impl.repositoryModule;
    }

    public static CoroutinesModule getCoroutinesModule(SingletonCImpl impl) {
      return impl.coroutinesModule;
    }

    public static SceneAppModule getSceneAppModule(SingletonCImpl impl) {
      return impl.sceneAppModule;
    }

    public static AppModule getAppModule(SingletonCImpl impl) {
      return impl.appModule;
    }

    public static ApplicationContextModule getApplicationContextModule(SingletonCImpl impl) {
      return impl.applicationContextModule;
    }

    @Override
    public UpdateEditSceneUseCase newUpdateEditSceneUseCase() {
      // Each call builds a new UpdateEditSceneUseCase. Only the EditSceneRepository is shared. The
      // IO dispatcher comes from AppModule on every call and is never cached here.
      return new UpdateEditSceneUseCase(provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public SceneRepository getSceneRepository() {
      return provideSceneRepositoryProvider.get();
    }

    @Override
    public EditScenePedestalRepository<SceneCondition, SceneAction, NormalScene> getEditScenePedestalRepository() {
      return provideEditScenePedestalRepositoryProvider.get();
    }

    @Override
    public UpdateEditStatusConditionUseCase newUpdateEditStatusConditionUseCase() {
      return new UpdateEditStatusConditionUseCase(provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public ClearEditSceneUseCase newClearEditSceneUseCase() {
      return new ClearEditSceneUseCase(provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public UpdateEditActionUseCase newUpdateEditActionUseCase() {
      return new UpdateEditActionUseCase(provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    /**
     * Returns an empty set because no binding contributes a value to this flag.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    @Override
    public ExecuteManualUseCase newExecuteManualUseCase() {
      return new ExecuteManualUseCase(AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public UpdateEditConditionUseCase newUpdateEditConditionUseCase() {
      return new UpdateEditConditionUseCase(provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public LoadGeofenceExplainShownConfig newLoadGeofenceExplainShownConfig() {
      return new LoadGeofenceExplainShownConfig(providerPreferenceStorageProvider.get());
    }

    @Override
    public AppendEditConditionListUseCase newAppendEditConditionListUseCase() {
      return new AppendEditConditionListUseCase(provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public DeviceRepository getDeviceRepository() {
      return provideDeviceRepositoryProvider.get();
    }

    /**
     * Delegates to the unscoped factory, so every call returns a new RefreshNormalListUseCase and
     * never a cached one.
     */
    @Override
    public RefreshNormalListUseCase getRefreshNormalListUseCase() {
      return newRefreshNormalListUseCase();
    }

    @Override
    public WriteGeofenceExplainShownConfig newWriteGeofenceExplainShownConfig() {
      return new WriteGeofenceExplainShownConfig(providerPreferenceStorageProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Every call returns a new builder, and each retained component it builds is independent of
      // the others.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @SuppressWarnings("unchecked")
    public final void initialize(AppModule appModuleParam,
        ApplicationContextModule applicationContextModuleParam,
        CoroutinesModule coroutinesModuleParam, DispatcherProvider dispatcherProviderParam,
        RepositoryModule repositoryModuleParam, RepositoryProvider repositoryProviderParam,
        SceneAppModule sceneAppModuleParam, UsecaseProvider usecaseProviderParam) {
      // Assigning a field does not create anything. DoubleCheck caches the first value a
      // SwitchingProvider returns and hands that same instance back on every later get(), locking
      // so that concurrent first calls still build only one. Field order here need not follow the
      // ids, because a case resolves its dependencies through these fields only when get() runs.
      this.providerIoDispatcherProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 0));
      this.providerOfflineReminderRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 2));
      this.providerOfflineReminderUsecaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 1));
      this.providesApplicationScopeProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 3));
      this.providerPreferenceStorageProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 4));
      this.provideSceneServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 6));
      this.provideSceneDbProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 7));
      this.provideScenePedestalRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 8));
      this.provideSceneRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 5));
      this.provideEditScenePedestalRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 9));
      this.provideEditSceneRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 10));
      this.provideDeviceDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 12));
      this.provideDeviceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 11));
      this.provideExtRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 13));
      this.provideRecommendRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 14));
      this.provideRoomTagUsecaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 16));
      this.provideRoomRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 15));
      this.provideConditionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 17));
      this.provideFamilyRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 18));
      this.provideActionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 19));
      // Two fields are set in one statement. defaultLightSceneDimmingRepositoryProvider keeps the
      // bare SwitchingProvider, and each get() on it constructs a new
      // DefaultLightSceneDimmingRepository. bindLightDimmingRepositoryProvider wraps that same
      // provider in DoubleCheck, so view models asking for LightSceneDimmingRepository all share
      // one instance. The raw (Provider) cast is needed because
      // Provider<DefaultLightSceneDimmingRepository> is not a
      // Provider<LightSceneDimmingRepository> under Java generics.
      this.bindLightDimmingRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneDimmingRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 20)));
      this.provideLogRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 21));
      this.bindLightSceneLocationRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneLocationRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 22)));
    }

    @SuppressWarnings("unchecked")
    public final void initialize2(AppModule appModuleParam,
        ApplicationContextModule applicationContextModuleParam,
        CoroutinesModule coroutinesModuleParam, DispatcherProvider dispatcherProviderParam,
        RepositoryModule repositoryModuleParam, RepositoryProvider repositoryProviderParam,
        SceneAppModule sceneAppModuleParam, UsecaseProvider usecaseProviderParam) {
      this.providesCoroutineScopeProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 24));
      this.bindLightSceneIconRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneIconRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 23)));
      this.bindLightSceneVasRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneVasRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 25)));
      this.bindLightSceneRoomRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneRoomRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 26)));
      this.bindLightSceneDetailRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneDetailRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 27)));
      this.bindLightSceneRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 28)));
      this.bindLightSceneRhythmRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneRhythmRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 29)));
      this.sceneAppDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 31));
      this.sceneAppRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 30));
      this.sceneAppCacheStoreProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 32));
    }

    /**
     * The AppModule application scope (id 3). The same instance is also passed to every room-tag
     * and scene-operate delegate that ActivityRetainedCImpl builds.
     */
    @Override
    public CoroutineScope getCoroutineScope() {
      return providesApplicationScopeProvider.get();
    }

    @Override
    public ScenePedestalRepository<NormalScene> getScenePedestalRepository() {
      return provideScenePedestalRepositoryProvider.get();
    }

    @Override
    public LoadNormalManualListUseCase newLoadNormalManualListUseCase() {
      return new LoadNormalManualListUseCase(provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Every call returns a new builder. ServiceCBuilder.build requires a Service to be set
      // first.
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Delegates to the unscoped factory, so every call returns a new LoadSceneDetailUseCase.
     */
    @Override
    public LoadSceneDetailUseCase getLoadSceneDetailUseCase() {
      return newLoadSceneDetailUseCase();
    }

    @Override
    public LoadSimpleSceneFromLocalUseCase newLoadSimpleSceneFromLocalUseCase() {
      return new LoadSimpleSceneFromLocalUseCase(provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public LoadDeviceAIGCRecommendListUseCase newLoadDeviceAIGCRecommendListUseCase() {
      return new LoadDeviceAIGCRecommendListUseCase(provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public LoadSceneDetailUseCase newLoadSceneDetailUseCase() {
      return new LoadSceneDetailUseCase(provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public LoadSceneAllFromRemoteUseCase newLoadSceneAllFromRemoteUseCase() {
      return new LoadSceneAllFromRemoteUseCase(provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public ValidateSceneWithoutGatewayUseCase newValidateSceneWithoutGatewayUseCase() {
      return new ValidateSceneWithoutGatewayUseCase(provideDeviceRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public LoadSceneAllListUseCase newLoadSceneAllListUseCase() {
      // Takes two repositories, scene and ext. Both are the shared singletons.
      return new LoadSceneAllListUseCase(provideSceneRepositoryProvider.get(), provideExtRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    /**
     * SmartApplication has no members injected from this component, so there is nothing to do
     * here.
     */
    @Override
    public void injectSmartApplication(SmartApplication smartApplication) {
    }

    @Override
    public IDevOfflineReminderUsecase getOfflineReminderUsecase() {
      return providerOfflineReminderUsecaseProvider.get();
    }

    @Override
    public RefreshNormalListUseCase newRefreshNormalListUseCase() {
      return new RefreshNormalListUseCase(provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public LoadSceneAllFromLocalUseCase newLoadSceneAllFromLocalUseCase() {
      return new LoadSceneAllFromLocalUseCase(provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    /**
     * Returns the DispatcherProvider IO dispatcher (id 0). This is a different source from the
     * AppModule dispatcher that every use case in this file receives.
     */
    @Override
    public CoroutineDispatcher getCoroutineDispatcher() {
      return providerIoDispatcherProvider.get();
    }

    @Override
    public EditSceneRepository getEditSceneRepository() {
      return provideEditSceneRepositoryProvider.get();
    }

    @Override
    public AppendEditStatusConditionListUseCase newAppendEditStatusConditionListUseCase() {
      return new AppendEditStatusConditionListUseCase(provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public RefreshUnifiedRecommendListUseCase newRefreshUnifiedRecommendListUseCase() {
      return new RefreshUnifiedRecommendListUseCase(provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public ISceneService getSceneService() {
      return provideSceneServiceProvider.get();
    }

    @Override
    public ValidateSceneUseCase newValidateSceneUseCase() {
      // Takes the shared device and ext repositories. Each call still yields a new
      // ValidateSceneUseCase.
      return new ValidateSceneUseCase(provideDeviceRepositoryProvider.get(), provideExtRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public CheckHomeBeanUseCase newCheckHomeBeanUseCase() {
      return new CheckHomeBeanUseCase(AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public UpdateSceneExtConditionUseCase newUpdateSceneExtConditionUseCase() {
      return new UpdateSceneExtConditionUseCase(provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public RefreshFamilySchedulesUseCase newRefreshFamilySchedulesUseCase() {
      return new RefreshFamilySchedulesUseCase(provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public SwitchDbAutomationUseCase newSwitchDbAutomationUseCase() {
      return new SwitchDbAutomationUseCase(provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public UpdateEditPreConditionsUseCase newUpdateEditPreConditionsUseCase() {
      return new UpdateEditPreConditionsUseCase(provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;
      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The id selects which binding to build. Dependencies come from the DoubleCheck fields on
        // singletonCImpl, so for example SceneRepository (5), ConditionRepository (17) and
        // LogRepository (21) all receive the same ISceneService and SceneDataBase instances. A new
        // binding needs a unique id, a matching case and a field assignment in initialize or
        // initialize2.
        switch (id) {
          case 0: // kotlinx.coroutines.CoroutineDispatcher
            return (T) DispatcherProvider_ProviderIoDispatcherFactory.providerIoDispatcher(SingletonCImpl.getDispatcherProvider(singletonCImpl));

          case 1: // com.calverex.smart.device.offlinereminder.usecase.api.usecase.IDevOfflineReminderUsecase
            // Id 1 depends on id 2 through the field, not the id order. The repository is
            // therefore built first, on the first request for the use case, and is then reused.
            return (T) UsecaseProvider_ProviderOfflineReminderUsecaseFactory.providerOfflineReminderUsecase(SingletonCImpl.getUsecaseProvider(singletonCImpl), singletonCImpl.providerOfflineReminderRepositoryProvider.get());

          case 2: // com.calverex.smart.device.offlinereminder.usecase.api.repository.IOfflineReminderRepository
            // A new OfflineBusiness is passed on each call to this case. Id 2 is
            // DoubleCheck-wrapped, so this happens once per SingletonCImpl.
            return (T) RepositoryProvider_ProviderOfflineReminderRepositoryFactory.providerOfflineReminderRepository(SingletonCImpl.getRepositoryProvider(singletonCImpl), new OfflineBusiness());

          case 3: // kotlinx.coroutines.CoroutineScope
            return (T) AppModule_ProvidesApplicationScopeFactory.providesApplicationScope(SingletonCImpl.getAppModule(singletonCImpl));

          case 4: // com.calverex.smart.scene.repository.api.PreferenceStorage
            return (T) RepositoryModule_ProviderPreferenceStorageFactory.providerPreferenceStorage(SingletonCImpl.getRepositoryModule(singletonCImpl));

          case 5: // com.calverex.smart.scene.repository.api.SceneRepository
            // SceneRepository is built from the same service (6), database (7) and pedestal
            // repository (8) singletons that other cases use. It does not receive copies of them.
            return (T) RepositoryModule_ProvideSceneRepositoryFactory.provideSceneRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideSceneServiceProvider.get(), singletonCImpl.provideSceneDbProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(singletonCImpl)), singletonCImpl.provideScenePedestalRepositoryProvider.get());

          case 6: // com.calverex.smart.scene.api.ISceneService
            return (T) RepositoryModule_ProvideSceneServiceFactory.provideSceneService(SingletonCImpl.getRepositoryModule(singletonCImpl));

          case 7: // com.calverex.smart.scene.repository.db.SceneDataBase
            return (T) RepositoryModule_ProvideSceneDbFactory.provideSceneDb(SingletonCImpl.getRepositoryModule(singletonCImpl), ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(singletonCImpl)));

          case 8: // com.calverex.smart.scene.pedestal.repo.api.ScenePedestalRepository<com.calverex.smart.scene.model.NormalScene>
            return (T) RepositoryModule_ProvideScenePedestalRepositoryFactory.provideScenePedestalRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideSceneServiceProvider.get(), singletonCImpl.provideSceneDbProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(singletonCImpl)));

          case 9: // com.calverex.smart.scene.pedestal.repo.api.EditScenePedestalRepository<com.calverex.smart.scene.model.condition.SceneCondition,com.calverex.smart.scene.model.action.SceneAction,com.calverex.smart.scene.model.NormalScene>
            return (T) RepositoryModule_ProvideEditScenePedestalRepositoryFactory.provideEditScenePedestalRepository(SingletonCImpl.getRepositoryModule(singletonCImpl));

          case 10: // com.calverex.smart.scene.repository.api.EditSceneRepository
            // Depends on id 9. EditSceneRepository and getEditScenePedestalRepository() therefore
            // refer to the same pedestal repository instance.
            return (T) RepositoryModule_ProvideEditSceneRepositoryFactory.provideEditSceneRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideEditScenePedestalRepositoryProvider.get());

          case 11: // com.calverex.smart.scene.repository.api.DeviceRepository
            // Depends on id 12. The DeviceDataSource is created lazily on the first
            // DeviceRepository request.
            return (T) RepositoryModule_ProvideDeviceRepositoryFactory.provideDeviceRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideSceneServiceProvider.get(), singletonCImpl.provideDeviceDataSourceProvider.get());

          case 12: // com.calverex.smart.scene.source.DeviceDataSource
            return (T) RepositoryModule_ProvideDeviceDataSourceFactory.provideDeviceDataSource(SingletonCImpl.getRepositoryModule(singletonCImpl));

          case 13: // com.calverex.smart.scene.repository.api.ExtRepository
            return (T) RepositoryModule_ProvideExtRepositoryFactory.provideExtRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideSceneServiceProvider.get());

          case 14: // com.calverex.smart.scene.repository.api.RecommendRepository
            return (T) RepositoryModule_ProvideRecommendRepositoryFactory.provideRecommendRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideSceneServiceProvider.get());

          case 15: // com.calverex.smart.scene.repository.api.RoomRepository
            // Depends on id 16. The IRoomTagUseCase singleton is created on the first
            // RoomRepository request.
            return (T) RepositoryModule_ProvideRoomRepositoryFactory.provideRoomRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideRoomTagUsecaseProvider.get());

          case 16: // com.calverex.smart.family.usecase.interf.IRoomTagUseCase
            return (T) RepositoryModule_ProvideRoomTagUsecaseFactory.provideRoomTagUsecase(SingletonCImpl.getRepositoryModule(singletonCImpl));

          case 17: // com.calverex.smart.scene.repository.api.ConditionRepository
            return (T) RepositoryModule_ProvideConditionRepositoryFactory.provideConditionRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideSceneServiceProvider.get(), singletonCImpl.provideSceneDbProvider.get());

          case 18: // com.calverex.smart.scene.repository.api.FamilySettingRepository
            return (T) RepositoryModule_ProvideFamilyRepositoryFactory.provideFamilyRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideSceneDbProvider.get());

          case 19: // com.calverex.smart.scene.repository.api.ActionRepository
            return (T) RepositoryModule_ProvideActionRepositoryFactory.provideActionRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideSceneServiceProvider.get());

          case 20: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneDimmingRepository
            return (T) new DefaultLightSceneDimmingRepository();

          case 21: // com.calverex.smart.scene.repository.api.LogRepository
            return (T) RepositoryModule_ProvideLogRepositoryFactory.provideLogRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideSceneServiceProvider.get(), singletonCImpl.provideSceneDbProvider.get());

          case 22: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneLocationRepository
            return (T) new DefaultLightSceneLocationRepository();

          case 23: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneIconRepository
            // Receives the CoroutinesModule scope (id 24), not the AppModule application scope (id
            // 3) that getCoroutineScope() returns. The two are separate singletons.
            return (T) new DefaultLightSceneIconRepository(singletonCImpl.providesCoroutineScopeProvider.get());

          case 24: // kotlinx.coroutines.CoroutineScope
            // The default dispatcher is fetched from CoroutinesModule when this case runs. The
            // scope is built once because id 24 is DoubleCheck-wrapped.
            return (T) CoroutinesModule_ProvidesCoroutineScopeFactory.providesCoroutineScope(SingletonCImpl.getCoroutinesModule(singletonCImpl), CoroutinesModule_ProvidesDefaultDispatcherFactory.providesDefaultDispatcher(SingletonCImpl.getCoroutinesModule(singletonCImpl)));

          case 25: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneVasRepository
            return (T) new DefaultLightSceneVasRepository();

          case 26: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneRoomRepository
            // The dispatcher is fetched from CoroutinesModule again here. It is not taken from the
            // scope built by id 24.
            return (T) new DefaultLightSceneRoomRepository(CoroutinesModule_ProvidesDefaultDispatcherFactory.providesDefaultDispatcher(SingletonCImpl.getCoroutinesModule(singletonCImpl)));

          case 27: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneDetailRepository
            return (T) new DefaultLightSceneDetailRepository();

          case 28: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneRepository
            return (T) new DefaultLightSceneRepository();

          case 29: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneRhythmRepository
            return (T) new DefaultLightSceneRhythmRepository();

          case 30: // com.calverex.smart.scene.home.tab.app.repository.SceneAppRepository
            // Depends on id 31 through sceneAppDataSourceProvider. The data source is created on
            // the first SceneAppRepository request.
            return (T) SceneAppModule_ProvideSceneAppRepositoryFactory.provideSceneAppRepository(SingletonCImpl.getSceneAppModule(singletonCImpl), singletonCImpl.sceneAppDataSourceProvider.get());

          case 31: // com.calverex.smart.scene.home.tab.app.source.ISceneAppDataSource
            return (T) SceneAppModule_ProvideSceneAppDataSourceFactory.provideSceneAppDataSource(SingletonCImpl.getSceneAppModule(singletonCImpl));

          case 32: // com.calverex.smart.scene.home.tab.app.cache.SceneAppCacheStore
            return (T) new SceneAppCacheStore();

          // Reached only when an id has no case, which means an initialize method and this switch
          // are out of step.
          default:
            throw new AssertionError(id);
        }
      }
    }
  }

  public static final class ServiceCImpl extends SmartApplication_HiltComponents.ServiceC {
    public final ServiceCImpl serviceCImpl = this;
    public final SingletonCImpl singletonCImpl;

    public ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }
  }

  /**
   * Lives for one retained activity scope. It holds its own delegate modules and a scoped
   * ActivityRetainedLifecycle, and reaches application bindings through singletonCImpl.
   */
  public static final class ActivityRetainedCImpl extends SmartApplication_HiltComponents.ActivityRetainedC {
    public Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;
    public final ActivityRetainedCImpl activityRetainedCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final SceneOperateViewModelDelegateModule sceneOperateViewModelDelegateModule;
    public final DefaultRoomTagViewModelDelegateModule defaultRoomTagViewModelDelegateModule;

    public ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        DefaultRoomTagViewModelDelegateModule defaultRoomTagViewModelDelegateModuleParam,
        SceneOperateViewModelDelegateModule sceneOperateViewModelDelegateModuleParam,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      this.sceneOperateViewModelDelegateModule = sceneOperateViewModelDelegateModuleParam;
      this.defaultRoomTagViewModelDelegateModule = defaultRoomTagViewModelDelegateModuleParam;
      initialize(defaultRoomTagViewModelDelegateModuleParam, sceneOperateViewModelDelegateModuleParam, savedStateHandleHolderParam);
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Not cached. Each call builds a new delegate with its own LoadFamilyAllRoomTags and
     * RefreshFamilyAllRoomTags, while sharing the single RoomRepository and the application scope.
     * View models that receive it therefore each hold a separate delegate.
     */
    public IRoomTagViewModelDelegate getRoomTagViewModelDelegate() {
      return DefaultRoomTagViewModelDelegateModule_ProvideRoomTagViewModelDelegateFactory.provideRoomTagViewModelDelegate(defaultRoomTagViewModelDelegateModule, newLoadFamilyAllRoomTags(), newRefreshFamilyAllRoomTags(), singletonCImpl.providesApplicationScopeProvider.get());
    }

    public final void initialize(
        DefaultRoomTagViewModelDelegateModule defaultRoomTagViewModelDelegateModuleParam,
        SceneOperateViewModelDelegateModule sceneOperateViewModelDelegateModuleParam,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      // The ActivityRetainedLifecycle is cached, so there is one per ActivityRetainedCImpl.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * A new use case on every call. The RoomRepository is the application singleton.
     */
    public LoadFamilyAllRoomTags newLoadFamilyAllRoomTags() {
      return new LoadFamilyAllRoomTags(singletonCImpl.provideRoomRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadSimpleSceneUseCase newLoadSimpleSceneUseCase() {
      return new LoadSimpleSceneUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public OperateDelayExecutionUseCase newOperateDelayExecutionUseCase() {
      return new OperateDelayExecutionUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public PreExecuteManualUseCase newPreExecuteManualUseCase() {
      return new PreExecuteManualUseCase(AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public RefreshFamilyAllRoomTags newRefreshFamilyAllRoomTags() {
      return new RefreshFamilyAllRoomTags(singletonCImpl.provideRoomRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Not cached. Each call builds a new delegate from eight fresh objects: six use cases, the
     * module and the shared application scope. Several view models take one each, and the
     * delegates do not share instances with each other.
     */
    public SceneOperateViewModelDelegate getSceneOperateViewModelDelegate() {
      return SceneOperateViewModelDelegateModule_ProvideSceneOperateViewModelDelegateFactory.provideSceneOperateViewModelDelegate(sceneOperateViewModelDelegateModule, singletonCImpl.newLoadSceneDetailUseCase(), singletonCImpl.newExecuteManualUseCase(), newLoadSimpleSceneUseCase(), newSwitchAutomationUseCase(), newPreExecuteManualUseCase(), newOperateDelayExecutionUseCase(), singletonCImpl.providesApplicationScopeProvider.get());
    }

    public SwitchAutomationUseCase newSwitchAutomationUseCase() {
      return new SwitchAutomationUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;
      public final ActivityRetainedCImpl activityRetainedCImpl;
      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Only id 0 is wired in this component. Any other id means the initialize method and this
        // method disagree.
        if (id != 0) {
          throw new AssertionError(id);
        }
        // dagger.hilt.android.ActivityRetainedLifecycle
        return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
      }
    }
  }

  /**
   * Builds view models from a single SavedStateHandle and ViewModelLifecycle. Its providers are
   * not cached, so every get() constructs a new view model.
   */
  public static final class ViewModelCImpl extends SmartApplication_HiltComponents.ViewModelC {
    public Provider<LightSceneMapViewModel> lightSceneMapViewModelProvider;
    public Provider<LightSceneStepAreaViewModel> lightSceneStepAreaViewModelProvider;
    public Provider<LightSceneStepNormalSceneViewModel> lightSceneStepNormalSceneViewModelProvider;
    public Provider<LightSceneStepRhythmSceneViewModel> lightSceneStepRhythmSceneViewModelProvider;
    public Provider<LightSceneStepSaveViewModel> lightSceneStepSaveViewModelProvider;
    public Provider<LightSceneStepSceneTypeViewModel> lightSceneStepSceneTypeViewModelProvider;
    public Provider<LinkageTypeViewModel> linkageTypeViewModelProvider;
    public Provider<LockMemberViewModel> lockMemberViewModelProvider;
    public Provider<ManualListViewModel> manualListViewModelProvider;
    public Provider<MessagePushViewModel> messagePushViewModelProvider;
    public Provider<MoreRecommendDiscoverViewModel> moreRecommendDiscoverViewModelProvider;
    public Provider<NormalSceneDetailViewModel> normalSceneDetailViewModelProvider;
    public Provider<OfflineDeviceListModel> offlineDeviceListModelProvider;
    public Provider<RecommendDetailViewModel> recommendDetailViewModelProvider;
    public Provider<RecommendListViewModel> recommendListViewModelProvider;
    public Provider<SceneAppViewModel> sceneAppViewModelProvider;
    public Provider<SceneDashboardDPCViewModel> sceneDashboardDPCViewModelProvider;
    public Provider<SceneDashboardViewModel> sceneDashboardViewModelProvider;
    public Provider<SceneDashboardWholeHouseViewModel> sceneDashboardWholeHouseViewModelProvider;
    public Provider<SceneExtensionInfoViewModel> sceneExtensionInfoViewModelProvider;
    public Provider<SceneHomeViewModel> sceneHomeViewModelProvider;
    public Provider<SceneLogsViewModel> sceneLogsViewModelProvider;
    public Provider<SceneSortViewModel> sceneSortViewModelProvider;
    public Provider<TimerViewModel> timerViewModelProvider;
    public Provider<WeatherDetailViewModel> weatherDetailViewModelProvider;
    public Provider<WeatherListViewModel> weatherListViewModelProvider;
    public Provider<WithoutGatewaySceneDetailViewModel> withoutGatewaySceneDetailViewModelProvider;
    public Provider<ActionDatapointListViewModel> actionDatapointListViewModelProvider;
    public Provider<AutomationListViewModel> automationListViewModelProvider;
    public Provider<ChooseCityViewModel> chooseCityViewModelProvider;
    public Provider<ChooseLinkageViewModel> chooseLinkageViewModelProvider;
    public Provider<ConditionDatapointListViewModel> conditionDatapointListViewModelProvider;
    public Provider<ConstructGuideViewModel> constructGuideViewModelProvider;
    public Provider<DelayExecutionViewModel> delayExecutionViewModelProvider;
    public Provider<DelayViewModel> delayViewModelProvider;
    public Provider<DeviceChooseViewModel> deviceChooseViewModelProvider;
    public Provider<DeviceRecommendViewModel> deviceRecommendViewModelProvider;
    public Provider<DeviceScenesVieModel> deviceScenesVieModelProvider;
    public Provider<DimmingViewModel> dimmingViewModelProvider;
    public Provider<EffectivePeriodViewModel> effectivePeriodViewModelProvider;
    public Provider<ExceptionDetailViewModel> exceptionDetailViewModelProvider;
    public Provider<ExecuteResultViewModel> executeResultViewModelProvider;
    public Provider<GeofencingModeViewModel> geofencingModeViewModelProvider;
    public Provider<HomeRecommendDiscoverViewModel> homeRecommendDiscoverViewModelProvider;
    public Provider<IconStyleViewModel> iconStyleViewModelProvider;
    public Provider<InvalidSceneViewModel> invalidSceneViewModelProvider;
    public Provider<LightSceneActionModel> lightSceneActionModelProvider;
    public Provider<LightSceneAreaViewModel> lightSceneAreaViewModelProvider;
    public Provider<LightSceneCreateVM> lightSceneCreateVMProvider;
    public final ViewModelCImpl viewModelCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    /**
     * Every view model built from this ViewModelCImpl receives this same handle. These are ids 11,
     * 20, 21 and 23 through 27.
     */
    public final SavedStateHandle savedStateHandle;

    public ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);
    }

    /**
     * A static accessor so SwitchingProvider can read the handle when a case runs.
     */
    public static SavedStateHandle getSavedStateHandle(ViewModelCImpl impl) {
      return impl.savedStateHandle;
    }

    /**
     * A static bridge used by case 42. Member injection runs after the view model is constructed.
     */
    public static SceneHomeViewModel injectSceneHomeViewModel(ViewModelCImpl impl, SceneHomeViewModel instance) {
      return impl.injectSceneHomeViewModel(instance);
    }

    public LoadConditionDeviceDpListByGenreUseCase newLoadConditionDeviceDpListByGenreUseCase() {
      return new LoadConditionDeviceDpListByGenreUseCase(singletonCImpl.provideDeviceRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadSecuritySwitchUseCase newLoadSecuritySwitchUseCase() {
      return new LoadSecuritySwitchUseCase(singletonCImpl.provideActionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadConditionDeviceListUseCase newLoadConditionDeviceListUseCase() {
      return new LoadConditionDeviceListUseCase(singletonCImpl.provideDeviceRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadSmsPushUseCase newLoadSmsPushUseCase() {
      return new LoadSmsPushUseCase(singletonCImpl.provideActionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadConditionItemUseCase newLoadConditionItemUseCase() {
      return new LoadConditionItemUseCase(singletonCImpl.provideConditionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadSmsStatusUseCase newLoadSmsStatusUseCase() {
      return new LoadSmsStatusUseCase(singletonCImpl.provideActionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadDashboardNormalManualListUseCase newLoadDashboardNormalManualListUseCase() {
      return new LoadDashboardNormalManualListUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadStatusConditionDeviceListUseCase newLoadStatusConditionDeviceListUseCase() {
      return new LoadStatusConditionDeviceListUseCase(singletonCImpl.provideDeviceRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadDashboardRecommendConfig newLoadDashboardRecommendConfig() {
      return new LoadDashboardRecommendConfig(singletonCImpl.providerPreferenceStorageProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadSupportAction newLoadSupportAction() {
      return new LoadSupportAction(AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadDashboardRecommendUseCase newLoadDashboardRecommendUseCase() {
      return new LoadDashboardRecommendUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadSupportCondition newLoadSupportCondition() {
      return new LoadSupportCondition(AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadDevOptionalListUnderGroupUseCase newLoadDevOptionalListUnderGroupUseCase() {
      return new LoadDevOptionalListUnderGroupUseCase(singletonCImpl.provideDeviceRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadSupportConditionType newLoadSupportConditionType() {
      return new LoadSupportConditionType(AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadDeviceCondListUseCase newLoadDeviceCondListUseCase() {
      return new LoadDeviceCondListUseCase(singletonCImpl.provideConditionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadWeatherDetailUseCase newLoadWeatherDetailUseCase() {
      return new LoadWeatherDetailUseCase(singletonCImpl.provideConditionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadDeviceRecommendDetailUseCase newLoadDeviceRecommendDetailUseCase() {
      return new LoadDeviceRecommendDetailUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadWeatherListUseCase newLoadWeatherListUseCase() {
      return new LoadWeatherListUseCase(singletonCImpl.provideConditionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadEditDeviceDetailUseCase newLoadEditDeviceDetailUseCase() {
      return new LoadEditDeviceDetailUseCase(singletonCImpl.provideConditionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LocateCityByCityIdUseCase newLocateCityByCityIdUseCase() {
      return new LocateCityByCityIdUseCase(singletonCImpl.provideConditionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadEditPreConditionsUseCase newLoadEditPreConditionsUseCase() {
      return new LoadEditPreConditionsUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LocateCityByCoordinateUseCase newLocateCityByCoordinateUseCase() {
      return new LocateCityByCoordinateUseCase(singletonCImpl.provideConditionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadEditSceneUseCase newLoadEditSceneUseCase() {
      return new LoadEditSceneUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public ModifyRoomsBatchSceneUseCase newModifyRoomsBatchSceneUseCase() {
      return new ModifyRoomsBatchSceneUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadEditStatusConditionsUseCase newLoadEditStatusConditionsUseCase() {
      return new LoadEditStatusConditionsUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public NameUpdateEventUserCase newNameUpdateEventUserCase() {
      return new NameUpdateEventUserCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadEditWeatherDetailUseCase newLoadEditWeatherDetailUseCase() {
      return new LoadEditWeatherDetailUseCase(singletonCImpl.provideConditionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public RefreshExtendActionsUseCase newRefreshExtendActionsUseCase() {
      return new RefreshExtendActionsUseCase(singletonCImpl.provideActionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadExecuteResultUseCase newLoadExecuteResultUseCase() {
      return new LoadExecuteResultUseCase(AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public RefreshNormalListByTypeUseCase newRefreshNormalListByTypeUseCase() {
      return new RefreshNormalListByTypeUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadExtendActionItemUseCase newLoadExtendActionItemUseCase() {
      return new LoadExtendActionItemUseCase(singletonCImpl.provideActionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public RefreshRecommendListUseCase newRefreshRecommendListUseCase() {
      return new RefreshRecommendListUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadExtendConditionItemUseCase newLoadExtendConditionItemUseCase() {
      return new LoadExtendConditionItemUseCase(singletonCImpl.provideConditionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public RefreshSecuritySwitchUseCase newRefreshSecuritySwitchUseCase() {
      return new RefreshSecuritySwitchUseCase(singletonCImpl.provideActionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadFaceDeviceListUseCase newLoadFaceDeviceListUseCase() {
      return new LoadFaceDeviceListUseCase(singletonCImpl.provideDeviceRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public ReleaseDeviceMonitorUseCase newReleaseDeviceMonitorUseCase() {
      return new ReleaseDeviceMonitorUseCase(AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadGuideBannerSceneUseCase newLoadGuideBannerSceneUseCase() {
      return new LoadGuideBannerSceneUseCase(singletonCImpl.provideExtRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public RemoveActionUseCase newRemoveActionUseCase() {
      return new RemoveActionUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadGuideShownConfig newLoadGuideShownConfig() {
      return new LoadGuideShownConfig(singletonCImpl.providerPreferenceStorageProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public RemoveConditionUseCase newRemoveConditionUseCase() {
      return new RemoveConditionUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadIconStyleUseCase newLoadIconStyleUseCase() {
      return new LoadIconStyleUseCase(singletonCImpl.provideExtRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public RemoveStatusConditionUseCase newRemoveStatusConditionUseCase() {
      return new RemoveStatusConditionUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadInvalidAutomationListUseCase newLoadInvalidAutomationListUseCase() {
      return new LoadInvalidAutomationListUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public ResetEditPreConditionsUseCase newResetEditPreConditionsUseCase() {
      return new ResetEditPreConditionsUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadInvalidManualListUseCase newLoadInvalidManualListUseCase() {
      return new LoadInvalidManualListUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public ResetEditStatusConditionsUseCase newResetEditStatusConditionsUseCase() {
      return new ResetEditStatusConditionsUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadIsSceneListEmpty newLoadIsSceneListEmpty() {
      return new LoadIsSceneListEmpty(singletonCImpl.provideSceneRepositoryProvider.get());
    }

    public SaveEditSceneUseCase newSaveEditSceneUseCase() {
      return new SaveEditSceneUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadLastExecutionDelayTimeConfig newLoadLastExecutionDelayTimeConfig() {
      return new LoadLastExecutionDelayTimeConfig(singletonCImpl.providerPreferenceStorageProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public SaveRecommendUseCase newSaveRecommendUseCase() {
      return new SaveRecommendUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadLightActionDeviceDpListUseCase newLoadLightActionDeviceDpListUseCase() {
      return new LoadLightActionDeviceDpListUseCase(singletonCImpl.provideDeviceRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public SceneLogDetailListUseCase newSceneLogDetailListUseCase() {
      return new SceneLogDetailListUseCase(singletonCImpl.provideLogRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Wraps a freshly built map on each call. Entries are keyed by class-name strings, and
     * LazyClassKeyMap lets callers look them up by Class.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.of(viewModelProviderMap());
    }

    public LoadLightActionGroupDpListUseCase newLoadLightActionGroupDpListUseCase() {
      return new LoadLightActionGroupDpListUseCase(singletonCImpl.provideDeviceRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public SceneLogDetailUseCase newSceneLogDetailUseCase() {
      return new SceneLogDetailUseCase(singletonCImpl.provideLogRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Empty because no view model here uses assisted injection.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.of();
    }

    public LoadLinkLightSceneUseCase newLoadLinkLightSceneUseCase() {
      return new LoadLinkLightSceneUseCase(singletonCImpl.provideActionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public SceneLogDetailWithEventIdUseCase newSceneLogDetailWithEventIdUseCase() {
      return new SceneLogDetailWithEventIdUseCase(singletonCImpl.provideLogRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadLockDeviceListUseCase newLoadLockDeviceListUseCase() {
      return new LoadLockDeviceListUseCase(singletonCImpl.provideDeviceRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public SceneLogsIncludeLocalListUseCase newSceneLogsIncludeLocalListUseCase() {
      return new SceneLogsIncludeLocalListUseCase(singletonCImpl.provideLogRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadLockDeviceMemberListUseCase newLoadLockDeviceMemberListUseCase() {
      return new LoadLockDeviceMemberListUseCase(singletonCImpl.provideConditionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public SortActionsUseCase newSortActionsUseCase() {
      return new SortActionsUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public AddAIGCDeviceRecommendUseCase newAddAIGCDeviceRecommendUseCase() {
      return new AddAIGCDeviceRecommendUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadMobilePushUseCase newLoadMobilePushUseCase() {
      return new LoadMobilePushUseCase(singletonCImpl.provideActionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public SortSceneListUseCase newSortSceneListUseCase() {
      return new SortSceneListUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public BatchAddAIGCDeviceRecommendUseCase newBatchAddAIGCDeviceRecommendUseCase() {
      return new BatchAddAIGCDeviceRecommendUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadMobileStatusUseCase newLoadMobileStatusUseCase() {
      return new LoadMobileStatusUseCase(singletonCImpl.provideActionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public UnifiedDislikeRecommendUseCase newUnifiedDislikeRecommendUseCase() {
      return new UnifiedDislikeRecommendUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public CheckHasNewSceneLogUseCase newCheckHasNewSceneLogUseCase() {
      return new CheckHasNewSceneLogUseCase(singletonCImpl.provideLogRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadNormalAutomationListUseCase newLoadNormalAutomationListUseCase() {
      return new LoadNormalAutomationListUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public UnlikeRecommendUseCase newUnlikeRecommendUseCase() {
      return new UnlikeRecommendUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public DeleteBatchSceneUseCase newDeleteBatchSceneUseCase() {
      return new DeleteBatchSceneUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadNormalAutomationListUseCaseFromRemote newLoadNormalAutomationListUseCaseFromRemote() {
      return new LoadNormalAutomationListUseCaseFromRemote(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public UpdateEditActionListUseCase newUpdateEditActionListUseCase() {
      return new UpdateEditActionListUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public DeleteDbSceneUseCase newDeleteDbSceneUseCase() {
      return new DeleteDbSceneUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadNormalAutomationSelectListUseCase newLoadNormalAutomationSelectListUseCase() {
      return new LoadNormalAutomationSelectListUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public UpdateSceneEffectScopeUseCase newUpdateSceneEffectScopeUseCase() {
      return new UpdateSceneEffectScopeUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public DeleteSceneAppUseCase newDeleteSceneAppUseCase() {
      return new DeleteSceneAppUseCase(singletonCImpl.sceneAppRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadNormalAutomationSelectV2ListUseCase newLoadNormalAutomationSelectV2ListUseCase() {
      return new LoadNormalAutomationSelectV2ListUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public WriteDashboardRecommendConfig newWriteDashboardRecommendConfig() {
      return new WriteDashboardRecommendConfig(singletonCImpl.providerPreferenceStorageProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public DeleteSceneUseCase newDeleteSceneUseCase() {
      return new DeleteSceneUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadNormalManualListUseCaseFromRemote newLoadNormalManualListUseCaseFromRemote() {
      return new LoadNormalManualListUseCaseFromRemote(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public WriteExecutionDelayTimeConfig newWriteExecutionDelayTimeConfig() {
      return new WriteExecutionDelayTimeConfig(singletonCImpl.providerPreferenceStorageProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public FamilySettingUseCase newFamilySettingUseCase() {
      return new FamilySettingUseCase(singletonCImpl.provideFamilyRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadNormalManualSelectListUseCase newLoadNormalManualSelectListUseCase() {
      return new LoadNormalManualSelectListUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public WriteGuideShownConfig newWriteGuideShownConfig() {
      return new WriteGuideShownConfig(singletonCImpl.providerPreferenceStorageProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public GenerateIconStyleUseCase newGenerateIconStyleUseCase() {
      return new GenerateIconStyleUseCase(singletonCImpl.provideExtRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadNormalManualSelectV2ListUseCase newLoadNormalManualSelectV2ListUseCase() {
      return new LoadNormalManualSelectV2ListUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public WriteSceneListIsEmpty newWriteSceneListIsEmpty() {
      return new WriteSceneListIsEmpty(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public GetEditSceneUseCase newGetEditSceneUseCase() {
      return new GetEditSceneUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get());
    }

    public LoadOemProductUrlUseCase newLoadOemProductUrlUseCase() {
      return new LoadOemProductUrlUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public GetRecommendDiscoverAllListUseCase newGetRecommendDiscoverAllListUseCase() {
      return new GetRecommendDiscoverAllListUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadOfflineDeviceUserCase newLoadOfflineDeviceUserCase() {
      return new LoadOfflineDeviceUserCase(singletonCImpl.provideSceneRepositoryProvider.get(), singletonCImpl.provideExtRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public GetRecommendDiscoverListUseCase newGetRecommendDiscoverListUseCase() {
      return new GetRecommendDiscoverListUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadProductUrlUseCase newLoadProductUrlUseCase() {
      return new LoadProductUrlUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Has 49 entries, one per view model id 0 to 48, and the expected size is only a capacity
     * hint. Guava's build() throws IllegalArgumentException if the same key is put twice. The set
     * of view models must match viewModelKeyMap in ActivityCImpl.
     */
    public ImmutableMap viewModelProviderMap() {
      ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(49);
      builder.put(ActionDatapointListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, actionDatapointListViewModelProvider);
      builder.put(AutomationListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, automationListViewModelProvider);
      builder.put(ChooseCityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, chooseCityViewModelProvider);
      builder.put(ChooseLinkageViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, chooseLinkageViewModelProvider);
      builder.put(ConditionDatapointListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, conditionDatapointListViewModelProvider);
      builder.put(ConstructGuideViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, constructGuideViewModelProvider);
      builder.put(DelayExecutionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, delayExecutionViewModelProvider);
      builder.put(DelayViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, delayViewModelProvider);
      builder.put(DeviceChooseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, deviceChooseViewModelProvider);
      builder.put(DeviceRecommendViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, deviceRecommendViewModelProvider);
      builder.put(DeviceScenesVieModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, deviceScenesVieModelProvider);
      builder.put(DimmingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, dimmingViewModelProvider);
      builder.put(EffectivePeriodViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, effectivePeriodViewModelProvider);
      builder.put(ExceptionDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, exceptionDetailViewModelProvider);
      builder.put(ExecuteResultViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, executeResultViewModelProvider);
      builder.put(GeofencingModeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, geofencingModeViewModelProvider);
      builder.put(HomeRecommendDiscoverViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, homeRecommendDiscoverViewModelProvider);
      builder.put(IconStyleViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, iconStyleViewModelProvider);
      builder.put(InvalidSceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, invalidSceneViewModelProvider);
      builder.put(LightSceneActionModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneActionModelProvider);
      builder.put(LightSceneAreaViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneAreaViewModelProvider);
      builder.put(LightSceneCreateVM_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneCreateVMProvider);
      builder.put(LightSceneMapViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneMapViewModelProvider);
      builder.put(LightSceneStepAreaViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneStepAreaViewModelProvider);
      builder.put(LightSceneStepNormalSceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneStepNormalSceneViewModelProvider);
      builder.put(LightSceneStepRhythmSceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneStepRhythmSceneViewModelProvider);
      builder.put(LightSceneStepSaveViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneStepSaveViewModelProvider);
      builder.put(LightSceneStepSceneTypeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneStepSceneTypeViewModelProvider);
      builder.put(LinkageTypeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, linkageTypeViewModelProvider);
      builder.put(LockMemberViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lockMemberViewModelProvider);
      builder.put(ManualListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, manualListViewModelProvider);
      builder.put(MessagePushViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, messagePushViewModelProvider);
      builder.put(MoreRecommendDiscoverViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, moreRecommendDiscoverViewModelProvider);
      builder.put(NormalSceneDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, normalSceneDetailViewModelProvider);
      builder.put(OfflineDeviceListModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, offlineDeviceListModelProvider);
      builder.put(RecommendDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, recommendDetailViewModelProvider);
      builder.put(RecommendListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, recommendListViewModelProvider);
      builder.put(SceneAppViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, sceneAppViewModelProvider);
      builder.put(SceneDashboardDPCViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, sceneDashboardDPCViewModelProvider);
      builder.put(SceneDashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, sceneDashboardViewModelProvider);
      builder.put(SceneDashboardWholeHouseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, sceneDashboardWholeHouseViewModelProvider);
      builder.put(SceneExtensionInfoViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, sceneExtensionInfoViewModelProvider);
      builder.put(SceneHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, sceneHomeViewModelProvider);
      builder.put(SceneLogsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, sceneLogsViewModelProvider);
      builder.put(SceneSortViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, sceneSortViewModelProvider);
      builder.put(TimerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, timerViewModelProvider);
      builder.put(WeatherDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, weatherDetailViewModelProvider);
      builder.put(WeatherListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, weatherListViewModelProvider);
      builder.put(WithoutGatewaySceneDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, withoutGatewaySceneDetailViewModelProvider);
      return builder.build();
    }

    public LoadPushListUseCase newLoadPushListUseCase() {
      return new LoadPushListUseCase(singletonCImpl.provideActionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public InitDevGroupBuilderUseCase newInitDevGroupBuilderUseCase() {
      return new InitDevGroupBuilderUseCase(singletonCImpl.provideDeviceRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadRecommendListUseCase newLoadRecommendListUseCase() {
      return new LoadRecommendListUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Ids 0 to 24. These providers are not DoubleCheck-wrapped, so every get() builds a new view
     * model with new use cases.
     */
    public final void initialize(SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.actionDatapointListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.automationListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.chooseCityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.chooseLinkageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.conditionDatapointListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.constructGuideViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.delayExecutionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.delayViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.deviceChooseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.deviceRecommendViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.deviceScenesVieModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.dimmingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.effectivePeriodViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.exceptionDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.executeResultViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.geofencingModeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.homeRecommendDiscoverViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.iconStyleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.invalidSceneViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.lightSceneActionModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.lightSceneAreaViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.lightSceneCreateVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.lightSceneMapViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.lightSceneStepAreaViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.lightSceneStepNormalSceneViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    public LoadSceneAppListUseCase newLoadSceneAppListUseCase() {
      return new LoadSceneAppListUseCase(singletonCImpl.sceneAppRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Ids 25 to 48. Together with initialize these cover every case in the switch, and both must
     * run before the map is used.
     */
    public final void initialize2(SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.lightSceneStepRhythmSceneViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.lightSceneStepSaveViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.lightSceneStepSceneTypeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.linkageTypeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.lockMemberViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.manualListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.messagePushViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.moreRecommendDiscoverViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      this.normalSceneDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
      this.offlineDeviceListModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
      this.recommendDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 35);
      this.recommendListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36);
      this.sceneAppViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 37);
      this.sceneDashboardDPCViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 38);
      this.sceneDashboardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 39);
      this.sceneDashboardWholeHouseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 40);
      this.sceneExtensionInfoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 41);
      this.sceneHomeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 42);
      this.sceneLogsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 43);
      this.sceneSortViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 44);
      this.timerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 45);
      this.weatherDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 46);
      this.weatherListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 47);
      this.withoutGatewaySceneDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 48);
    }

    public LoadSceneChangeUseCase newLoadSceneChangeUseCase() {
      return new LoadSceneChangeUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public InitializeSceneChangeUseCase newInitializeSceneChangeUseCase() {
      return new InitializeSceneChangeUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadSceneCreateLimitUseCase newLoadSceneCreateLimitUseCase() {
      return new LoadSceneCreateLimitUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Runs after the constructor. The injected LoadGuideBannerSceneUseCase is not yet set while
     * SceneHomeViewModel's constructor runs. The same instance is returned so the call can be
     * chained.
     */
    @CanIgnoreReturnValue
    public final SceneHomeViewModel injectSceneHomeViewModel(SceneHomeViewModel instance) {
      SceneHomeViewModel_MembersInjector.injectLoadGuideBannerSceneUseCase(instance, newLoadGuideBannerSceneUseCase());
      return instance;
    }

    public LoadSceneDetailFromNetOnlyUseCase newLoadSceneDetailFromNetOnlyUseCase() {
      return new LoadSceneDetailFromNetOnlyUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadActionDeviceListUseCase newLoadActionDeviceListUseCase() {
      return new LoadActionDeviceListUseCase(singletonCImpl.provideDeviceRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadSceneDetailFromNetUseCase newLoadSceneDetailFromNetUseCase() {
      return new LoadSceneDetailFromNetUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadAppTemplateListUseCase newLoadAppTemplateListUseCase() {
      return new LoadAppTemplateListUseCase(singletonCImpl.sceneAppRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadSceneTabIconMore newLoadSceneTabIconMore() {
      return new LoadSceneTabIconMore(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadCityListUseCase newLoadCityListUseCase() {
      return new LoadCityListUseCase(singletonCImpl.provideConditionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadSceneTabUseCase newLoadSceneTabUseCase() {
      return new LoadSceneTabUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadConditionAllUseCase newLoadConditionAllUseCase() {
      return new LoadConditionAllUseCase(singletonCImpl.provideConditionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public LoadSecuritySwitchFlowUseCase newLoadSecuritySwitchFlowUseCase() {
      return new LoadSecuritySwitchFlowUseCase(singletonCImpl.provideActionRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Builds view models on each get(). It mixes singleton-level factories, retained-level
     * delegates and factories, and ViewModelC-level use case factories, and none of them are
     * cached here.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;
      public final ActivityRetainedCImpl activityRetainedCImpl;
      public final ViewModelCImpl viewModelCImpl;
      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The ids match the initialize methods and the position of each view model in
        // viewModelProviderMap, which runs alphabetically from 0 to 48.
        switch (id) {
          case 0: // com.calverex.smart.scene.device.datapoint.ActionDatapointListViewModel
            return (T) new ActionDatapointListViewModel(viewModelCImpl.newLoadLightActionDeviceDpListUseCase(), viewModelCImpl.newLoadLightActionGroupDpListUseCase(), singletonCImpl.newUpdateEditActionUseCase(), viewModelCImpl.newLoadEditSceneUseCase());

          case 1: // com.calverex.smart.scene.home.automation.AutomationListViewModel
            // Receives one new SceneOperateViewModelDelegate and one new room-tag delegate from
            // the retained component. Neither is shared with other view models.
            return (T) new AutomationListViewModel(viewModelCImpl.newLoadNormalAutomationListUseCase(), viewModelCImpl.newLoadNormalAutomationSelectListUseCase(), viewModelCImpl.newLoadNormalAutomationSelectV2ListUseCase(), viewModelCImpl.newLoadNormalAutomationListUseCaseFromRemote(), singletonCImpl.newLoadNormalManualListUseCase(), viewModelCImpl.newLoadInvalidAutomationListUseCase(), viewModelCImpl.newLoadRecommendListUseCase(), activityRetainedCImpl.getSceneOperateViewModelDelegate(), viewModelCImpl.newWriteSceneListIsEmpty(), activityRetainedCImpl.getRoomTagViewModelDelegate());

          case 2: // com.calverex.smart.scene.condition.position.ChooseCityViewModel
            return (T) new ChooseCityViewModel(viewModelCImpl.newLocateCityByCoordinateUseCase(), viewModelCImpl.newLoadCityListUseCase(), viewModelCImpl.newFamilySettingUseCase(), ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(singletonCImpl)));

          case 3: // com.calverex.smart.scene.action.linkage.ChooseLinkageViewModel
            return (T) new ChooseLinkageViewModel(singletonCImpl.newLoadNormalManualListUseCase(), viewModelCImpl.newLoadNormalAutomationListUseCase(), viewModelCImpl.newLoadNormalManualListUseCaseFromRemote(), viewModelCImpl.newLoadNormalAutomationListUseCaseFromRemote(), viewModelCImpl.newUpdateEditActionListUseCase(), viewModelCImpl.newLoadEditSceneUseCase());

          case 4: // com.calverex.smart.scene.device.datapoint.ConditionDatapointListViewModel
            return (T) new ConditionDatapointListViewModel(viewModelCImpl.newLoadConditionDeviceDpListByGenreUseCase(), viewModelCImpl.newLoadEditSceneUseCase(), viewModelCImpl.newLoadEditStatusConditionsUseCase(), singletonCImpl.newUpdateEditConditionUseCase(), singletonCImpl.newUpdateEditStatusConditionUseCase());

          case 5: // com.calverex.smart.scene.construct.guide.ConstructGuideViewModel
            return (T) new ConstructGuideViewModel(viewModelCImpl.newLoadRecommendListUseCase(), viewModelCImpl.newLoadConditionItemUseCase(), viewModelCImpl.newLoadExtendConditionItemUseCase(), viewModelCImpl.newLoadConditionAllUseCase(), viewModelCImpl.newRefreshSecuritySwitchUseCase(), viewModelCImpl.newLoadSceneCreateLimitUseCase(), viewModelCImpl.newLoadEditSceneUseCase(), singletonCImpl.newUpdateEditConditionUseCase(), singletonCImpl.newClearEditSceneUseCase(), ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(singletonCImpl)), viewModelCImpl.newLoadSupportConditionType(), viewModelCImpl.newInitializeSceneChangeUseCase());

          case 6: // com.calverex.smart.scene.home.manual.DelayExecutionViewModel
            return (T) new DelayExecutionViewModel(viewModelCImpl.newLoadLastExecutionDelayTimeConfig(), viewModelCImpl.newWriteExecutionDelayTimeConfig(), activityRetainedCImpl.newOperateDelayExecutionUseCase());

          case 7: // com.calverex.smart.scene.action.delay.DelayViewModel
            return (T) new DelayViewModel(viewModelCImpl.newLoadEditSceneUseCase(), singletonCImpl.newUpdateEditActionUseCase());

          case 8: // com.calverex.smart.scene.device.choose.DeviceChooseViewModel
            return (T) new DeviceChooseViewModel(viewModelCImpl.newLoadConditionDeviceListUseCase(), viewModelCImpl.newLoadStatusConditionDeviceListUseCase(), viewModelCImpl.newLoadLockDeviceListUseCase(), viewModelCImpl.newLoadFaceDeviceListUseCase(), viewModelCImpl.newLoadActionDeviceListUseCase(), viewModelCImpl.newLoadEditSceneUseCase(), viewModelCImpl.newLoadDevOptionalListUnderGroupUseCase(), singletonCImpl.provideSceneServiceProvider.get());

          case 9: // com.calverex.smart.scene.recommend.aigc.DeviceRecommendViewModel
            return (T) new DeviceRecommendViewModel(viewModelCImpl.newAddAIGCDeviceRecommendUseCase(), viewModelCImpl.newBatchAddAIGCDeviceRecommendUseCase());

          case 10: // com.calverex.smart.scene.home.device.DeviceScenesVieModel
            return (T) new DeviceScenesVieModel(singletonCImpl.newLoadSceneAllListUseCase(), viewModelCImpl.newRefreshNormalListByTypeUseCase(), singletonCImpl.newRefreshNormalListUseCase(), activityRetainedCImpl.getSceneOperateViewModelDelegate());

          case 11: // com.calverex.smart.light.scene.plug.dimming.viewmodel.DimmingViewModel
            // bindLightDimmingRepositoryProvider is cached, so every DimmingViewModel shares one
            // repository while the SavedStateHandle comes from this ViewModelCImpl.
            return (T) new DimmingViewModel(ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightDimmingRepositoryProvider.get());

          case 12: // com.calverex.smart.scene.construct.extension.EffectivePeriodViewModel
            return (T) new EffectivePeriodViewModel(viewModelCImpl.newLocateCityByCoordinateUseCase(), viewModelCImpl.newLocateCityByCityIdUseCase(), viewModelCImpl.newFamilySettingUseCase());

          case 13: // com.calverex.smart.scene.record.exception.ExceptionDetailViewModel
            return (T) new ExceptionDetailViewModel(viewModelCImpl.newSceneLogDetailUseCase(), viewModelCImpl.newSceneLogDetailWithEventIdUseCase());

          case 14: // com.calverex.smart.scene.home.execute.ExecuteResultViewModel
            return (T) new ExecuteResultViewModel(singletonCImpl.newExecuteManualUseCase(), viewModelCImpl.newLoadExecuteResultUseCase(), activityRetainedCImpl.newLoadSimpleSceneUseCase(), viewModelCImpl.newLoadSceneDetailFromNetOnlyUseCase(), viewModelCImpl.newReleaseDeviceMonitorUseCase(), singletonCImpl.newLoadNormalManualListUseCase(), activityRetainedCImpl.getRoomTagViewModelDelegate());

          case 15: // com.calverex.smart.scene.condition.geofencing.GeofencingModeViewModel
            return (T) new GeofencingModeViewModel(singletonCImpl.newUpdateEditConditionUseCase(), viewModelCImpl.newLoadEditSceneUseCase());

          case 16: // com.calverex.smart.scene.recommend.optimize.HomeRecommendDiscoverViewModel
            return (T) new HomeRecommendDiscoverViewModel(viewModelCImpl.newGetRecommendDiscoverListUseCase());

          case 17: // com.calverex.smart.scene.construct.extension.IconStyleViewModel
            return (T) new IconStyleViewModel(viewModelCImpl.newLoadIconStyleUseCase(), viewModelCImpl.newGenerateIconStyleUseCase());

          case 18: // com.calverex.smart.scene.home.invalid.InvalidSceneViewModel
            return (T) new InvalidSceneViewModel(viewModelCImpl.newLoadInvalidAutomationListUseCase(), viewModelCImpl.newLoadInvalidManualListUseCase(), viewModelCImpl.newDeleteBatchSceneUseCase());

          case 19: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneActionModel
            return (T) new LightSceneActionModel(viewModelCImpl.newLoadEditSceneUseCase(), singletonCImpl.newClearEditSceneUseCase(), viewModelCImpl.newUpdateEditActionListUseCase());

          case 20: // com.calverex.smart.light.scene.plug.location.viewmodel.LightSceneAreaViewModel
            // Uses the cached location repository. The same instance is given to
            // LightSceneMapViewModel (22) and LightSceneStepRhythmSceneViewModel (25).
            return (T) new LightSceneAreaViewModel(ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightSceneLocationRepositoryProvider.get());

          case 21: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM
            return (T) new LightSceneCreateVM(ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightSceneIconRepositoryProvider.get(), singletonCImpl.bindLightSceneVasRepositoryProvider.get());

          case 22: // com.calverex.smart.light.scene.plug.location.viewmodel.LightSceneMapViewModel
            // Receives the Application from provideApplication. Other cases, such as 2, 5 and 45,
            // receive a Context from provideContext.
            return (T) new LightSceneMapViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonCImpl.getApplicationContextModule(singletonCImpl)), singletonCImpl.bindLightSceneLocationRepositoryProvider.get());

          case 23: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepAreaViewModel
            return (T) new LightSceneStepAreaViewModel(ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightSceneRoomRepositoryProvider.get());

          case 24: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel
            // Every light-scene repository argument here is the cached interface binding. The raw
            // default* providers would create new instances instead.
            return (T) new LightSceneStepNormalSceneViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonCImpl.getApplicationContextModule(singletonCImpl)), ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightSceneIconRepositoryProvider.get(), singletonCImpl.bindLightSceneVasRepositoryProvider.get(), singletonCImpl.bindLightSceneDetailRepositoryProvider.get(), singletonCImpl.bindLightSceneRoomRepositoryProvider.get(), singletonCImpl.bindLightSceneRepositoryProvider.get());

          case 25: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepRhythmSceneViewModel
            return (T) new LightSceneStepRhythmSceneViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonCImpl.getApplicationContextModule(singletonCImpl)), ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightSceneIconRepositoryProvider.get(), singletonCImpl.bindLightSceneDetailRepositoryProvider.get(), singletonCImpl.bindLightSceneRoomRepositoryProvider.get(), singletonCImpl.bindLightSceneRhythmRepositoryProvider.get(), singletonCImpl.bindLightSceneLocationRepositoryProvider.get());

          case 26: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSaveViewModel
            return (T) new LightSceneStepSaveViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonCImpl.getApplicationContextModule(singletonCImpl)), ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightSceneIconRepositoryProvider.get());

          case 27: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSceneTypeViewModel
            return (T) new LightSceneStepSceneTypeViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonCImpl.getApplicationContextModule(singletonCImpl)), ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightSceneRhythmRepositoryProvider.get(), singletonCImpl.bindLightSceneRepositoryProvider.get(), singletonCImpl.bindLightSceneVasRepositoryProvider.get());

          case 28: // com.calverex.smart.scene.action.linkage.LinkageTypeViewModel
            return (T) new LinkageTypeViewModel(viewModelCImpl.newLoadEditSceneUseCase(), viewModelCImpl.newLoadLinkLightSceneUseCase());

          case 29: // com.calverex.smart.scene.condition.member.LockMemberViewModel
            return (T) new LockMemberViewModel(viewModelCImpl.newLoadLockDeviceMemberListUseCase(), viewModelCImpl.newLoadDeviceCondListUseCase(), viewModelCImpl.newLoadEditDeviceDetailUseCase(), viewModelCImpl.newLoadEditSceneUseCase(), singletonCImpl.newUpdateEditConditionUseCase());

          case 30: // com.calverex.smart.scene.home.manual.ManualListViewModel
            return (T) new ManualListViewModel(singletonCImpl.newLoadNormalManualListUseCase(), viewModelCImpl.newLoadNormalManualSelectListUseCase(), viewModelCImpl.newLoadNormalManualSelectV2ListUseCase(), viewModelCImpl.newLoadNormalManualListUseCaseFromRemote(), viewModelCImpl.newLoadInvalidManualListUseCase(), activityRetainedCImpl.getSceneOperateViewModelDelegate(), viewModelCImpl.newLoadRecommendListUseCase(), viewModelCImpl.newWriteSceneListIsEmpty(), activityRetainedCImpl.getRoomTagViewModelDelegate());

          case 31: // com.calverex.smart.scene.action.push.MessagePushViewModel
            return (T) new MessagePushViewModel(viewModelCImpl.newLoadPushListUseCase(), singletonCImpl.newUpdateEditActionUseCase(), viewModelCImpl.newLoadMobilePushUseCase(), viewModelCImpl.newLoadSmsPushUseCase(), viewModelCImpl.newLoadEditSceneUseCase(), viewModelCImpl.newLoadMobileStatusUseCase(), viewModelCImpl.newLoadSmsStatusUseCase());

          case 32: // com.calverex.smart.scene.recommend.optimize.MoreRecommendDiscoverViewModel
            return (T) new MoreRecommendDiscoverViewModel(viewModelCImpl.newGetRecommendDiscoverAllListUseCase());

          case 33: // com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel
            // Every use case argument is new. Those built on EditSceneRepository (load, update,
            // remove, sort and reset) all wrap the same repository singleton, so they act on
            // shared edit state.
            return (T) new NormalSceneDetailViewModel(viewModelCImpl.newLoadEditSceneUseCase(), viewModelCImpl.newLoadEditStatusConditionsUseCase(), singletonCImpl.newUpdateEditSceneUseCase(), singletonCImpl.newClearEditSceneUseCase(), viewModelCImpl.newResetEditStatusConditionsUseCase(), singletonCImpl.newLoadSceneDetailUseCase(), viewModelCImpl.newNameUpdateEventUserCase(), viewModelCImpl.newLoadConditionAllUseCase(), viewModelCImpl.newLoadExtendConditionItemUseCase(), viewModelCImpl.newSaveEditSceneUseCase(), viewModelCImpl.newDeleteSceneUseCase(), activityRetainedCImpl.newLoadSimpleSceneUseCase(), singletonCImpl.newUpdateEditConditionUseCase(), viewModelCImpl.newLoadConditionItemUseCase(), singletonCImpl.newUpdateSceneExtConditionUseCase(), viewModelCImpl.newUpdateSceneEffectScopeUseCase(), viewModelCImpl.newGenerateIconStyleUseCase(), activityRetainedCImpl.newSwitchAutomationUseCase(), viewModelCImpl.newRemoveStatusConditionUseCase(), viewModelCImpl.newRemoveConditionUseCase(), viewModelCImpl.newRemoveActionUseCase(), viewModelCImpl.newSortActionsUseCase(), viewModelCImpl.newLoadSceneChangeUseCase(), viewModelCImpl.newLoadIconStyleUseCase(), singletonCImpl.newValidateSceneUseCase(), viewModelCImpl.newLoadSupportAction(), viewModelCImpl.newGetEditSceneUseCase(), viewModelCImpl.newRefreshSecuritySwitchUseCase(), viewModelCImpl.newLoadSecuritySwitchUseCase(), viewModelCImpl.newLoadSecuritySwitchFlowUseCase(), viewModelCImpl.newRefreshExtendActionsUseCase(), viewModelCImpl.newLoadExtendActionItemUseCase(), viewModelCImpl.newLoadSupportCondition(), viewModelCImpl.newLoadSupportConditionType(), viewModelCImpl.newLoadEditPreConditionsUseCase(), viewModelCImpl.newResetEditPreConditionsUseCase(), viewModelCImpl.newInitializeSceneChangeUseCase(), singletonCImpl.newLoadNormalManualListUseCase(), activityRetainedCImpl.getRoomTagViewModelDelegate());

          case 34: // com.calverex.smart.scene.home.offline.OfflineDeviceListModel
            return (T) new OfflineDeviceListModel(viewModelCImpl.newLoadOfflineDeviceUserCase());

          case 35: // com.calverex.smart.scene.recommend.detail.RecommendDetailViewModel
            return (T) new RecommendDetailViewModel(viewModelCImpl.newSaveRecommendUseCase(), viewModelCImpl.newUnifiedDislikeRecommendUseCase(), viewModelCImpl.newLoadDeviceRecommendDetailUseCase(), viewModelCImpl.newLoadPushListUseCase(), singletonCImpl.newRefreshUnifiedRecommendListUseCase(), viewModelCImpl.newLoadOemProductUrlUseCase(), viewModelCImpl.newLoadProductUrlUseCase(), viewModelCImpl.newLoadMobileStatusUseCase(), viewModelCImpl.newLoadSmsStatusUseCase(), singletonCImpl.newUpdateEditSceneUseCase(), viewModelCImpl.newLoadEditSceneUseCase(), viewModelCImpl.newLoadConditionAllUseCase(), singletonCImpl.newClearEditSceneUseCase(), singletonCImpl.newUpdateEditActionUseCase(), viewModelCImpl.newRemoveActionUseCase(), viewModelCImpl.newGetEditSceneUseCase());

          case 36: // com.calverex.smart.scene.recommend.list.RecommendListViewModel
            return (T) new RecommendListViewModel(viewModelCImpl.newLoadRecommendListUseCase(), singletonCImpl.newRefreshUnifiedRecommendListUseCase());

          case 37: // com.calverex.smart.scene.home.tab.app.SceneAppViewModel
            return (T) new SceneAppViewModel(viewModelCImpl.newLoadSceneAppListUseCase(), viewModelCImpl.newLoadAppTemplateListUseCase(), viewModelCImpl.newDeleteSceneAppUseCase(), singletonCImpl.sceneAppCacheStoreProvider.get());

          case 38: // com.calverex.smart.scene.home.dashboard.SceneDashboardDPCViewModel
            // The IO dispatcher is passed directly, taken from AppModule like the one inside each
            // use case.
            return (T) new SceneDashboardDPCViewModel(viewModelCImpl.newLoadDashboardNormalManualListUseCase(), viewModelCImpl.newRefreshNormalListByTypeUseCase(), viewModelCImpl.newLoadDashboardRecommendUseCase(), viewModelCImpl.newUnlikeRecommendUseCase(), viewModelCImpl.newUnifiedDislikeRecommendUseCase(), viewModelCImpl.newLoadDashboardRecommendConfig(), viewModelCImpl.newRefreshRecommendListUseCase(), singletonCImpl.newRefreshUnifiedRecommendListUseCase(), activityRetainedCImpl.getSceneOperateViewModelDelegate(), viewModelCImpl.newWriteDashboardRecommendConfig(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));

          case 39: // com.calverex.smart.scene.home.dashboard.SceneDashboardViewModel
            return (T) new SceneDashboardViewModel(singletonCImpl.newLoadNormalManualListUseCase(), viewModelCImpl.newLoadNormalManualListUseCaseFromRemote(), viewModelCImpl.newLoadDashboardRecommendUseCase(), viewModelCImpl.newUnlikeRecommendUseCase(), viewModelCImpl.newLoadDashboardRecommendConfig(), viewModelCImpl.newRefreshRecommendListUseCase(), activityRetainedCImpl.getSceneOperateViewModelDelegate(), viewModelCImpl.newWriteDashboardRecommendConfig());

          case 40: // com.calverex.smart.scene.home.dashboard.SceneDashboardWholeHouseViewModel
            return (T) new SceneDashboardWholeHouseViewModel(singletonCImpl.newRefreshNormalListUseCase(), activityRetainedCImpl.getSceneOperateViewModelDelegate());

          case 41: // com.calverex.smart.scene.construct.extension.SceneExtensionInfoViewModel
            return (T) new SceneExtensionInfoViewModel(viewModelCImpl.newLoadEditSceneUseCase(), singletonCImpl.newUpdateSceneExtConditionUseCase(), viewModelCImpl.newGenerateIconStyleUseCase(), viewModelCImpl.newLoadIconStyleUseCase());

          case 42: // com.calverex.smart.scene.home.tab.SceneHomeViewModel
            // Built through SceneHomeViewModel_Factory and then member-injected. Constructing the
            // view model with new alone would leave loadGuideBannerSceneUseCase unset.
            return (T) ViewModelCImpl.injectSceneHomeViewModel(viewModelCImpl, SceneHomeViewModel_Factory.newInstance(singletonCImpl.newRefreshNormalListUseCase(), singletonCImpl.newRefreshUnifiedRecommendListUseCase(), singletonCImpl.newSwitchDbAutomationUseCase(), viewModelCImpl.newDeleteDbSceneUseCase(), singletonCImpl.newLoadSceneDetailUseCase(), viewModelCImpl.newLoadSceneTabUseCase(), viewModelCImpl.newLoadGuideShownConfig(), viewModelCImpl.newWriteGuideShownConfig(), viewModelCImpl.newLoadIsSceneListEmpty(), viewModelCImpl.newLoadSceneTabIconMore(), singletonCImpl.provideSceneServiceProvider.get(), viewModelCImpl.newCheckHasNewSceneLogUseCase(), activityRetainedCImpl.getRoomTagViewModelDelegate()));

          case 43: // com.calverex.smart.scene.record.list.SceneLogsViewModel
            return (T) new SceneLogsViewModel(viewModelCImpl.newSceneLogsIncludeLocalListUseCase(), singletonCImpl.newLoadSceneDetailUseCase(), viewModelCImpl.newSceneLogDetailListUseCase());

          case 44: // com.calverex.smart.scene.home.sort.SceneSortViewModel
            return (T) new SceneSortViewModel(singletonCImpl.newLoadNormalManualListUseCase(), viewModelCImpl.newLoadNormalAutomationListUseCase(), viewModelCImpl.newLoadNormalManualListUseCaseFromRemote(), viewModelCImpl.newLoadNormalAutomationListUseCaseFromRemote(), viewModelCImpl.newSortSceneListUseCase(), singletonCImpl.newValidateSceneUseCase(), viewModelCImpl.newDeleteSceneUseCase(), viewModelCImpl.newDeleteBatchSceneUseCase(), viewModelCImpl.newModifyRoomsBatchSceneUseCase(), singletonCImpl.newRefreshNormalListUseCase());

          case 45: // com.calverex.smart.scene.condition.timer.TimerViewModel
            return (T) new TimerViewModel(viewModelCImpl.newLoadEditSceneUseCase(), singletonCImpl.newUpdateEditConditionUseCase(), ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(singletonCImpl)));

          case 46: // com.calverex.smart.scene.condition.weather.detail.WeatherDetailViewModel
            return (T) new WeatherDetailViewModel(viewModelCImpl.newLocateCityByCoordinateUseCase(), viewModelCImpl.newLoadWeatherDetailUseCase(), viewModelCImpl.newLoadEditWeatherDetailUseCase(), singletonCImpl.newUpdateEditConditionUseCase(), singletonCImpl.newUpdateEditStatusConditionUseCase(), viewModelCImpl.newLoadEditSceneUseCase(), viewModelCImpl.newLoadEditStatusConditionsUseCase(), viewModelCImpl.newFamilySettingUseCase());

          case 47: // com.calverex.smart.scene.condition.weather.WeatherListViewModel
            return (T) new WeatherListViewModel(viewModelCImpl.newLoadWeatherListUseCase(), viewModelCImpl.newLoadEditSceneUseCase());

          case 48: // com.calverex.smart.scene.construct.detail.WithoutGatewaySceneDetailViewModel
            // Takes the same arguments as NormalSceneDetailViewModel plus
            // InitDevGroupBuilderUseCase, ValidateSceneWithoutGatewayUseCase,
            // LoadSceneDetailFromNetUseCase and DeleteDbSceneUseCase. Each of them is new.
            return (T) new WithoutGatewaySceneDetailViewModel(viewModelCImpl.newLoadEditSceneUseCase(), viewModelCImpl.newLoadEditStatusConditionsUseCase(), singletonCImpl.newUpdateEditSceneUseCase(), singletonCImpl.newClearEditSceneUseCase(), viewModelCImpl.newResetEditStatusConditionsUseCase(), singletonCImpl.newLoadSceneDetailUseCase(), viewModelCImpl.newNameUpdateEventUserCase(), viewModelCImpl.newLoadConditionAllUseCase(), viewModelCImpl.newLoadExtendConditionItemUseCase(), viewModelCImpl.newSaveEditSceneUseCase(), viewModelCImpl.newDeleteSceneUseCase(), activityRetainedCImpl.newLoadSimpleSceneUseCase(), singletonCImpl.newUpdateEditConditionUseCase(), viewModelCImpl.newLoadConditionItemUseCase(), singletonCImpl.newUpdateSceneExtConditionUseCase(), viewModelCImpl.newUpdateSceneEffectScopeUseCase(), viewModelCImpl.newGenerateIconStyleUseCase(), activityRetainedCImpl.newSwitchAutomationUseCase(), viewModelCImpl.newRemoveStatusConditionUseCase(), viewModelCImpl.newRemoveConditionUseCase(), viewModelCImpl.newRemoveActionUseCase(), viewModelCImpl.newSortActionsUseCase(), viewModelCImpl.newLoadSceneChangeUseCase(), viewModelCImpl.newLoadIconStyleUseCase(), singletonCImpl.newValidateSceneUseCase(), viewModelCImpl.newInitDevGroupBuilderUseCase(), singletonCImpl.newValidateSceneWithoutGatewayUseCase(), viewModelCImpl.newLoadSupportAction(), viewModelCImpl.newLoadSceneDetailFromNetUseCase(), viewModelCImpl.newDeleteDbSceneUseCase(), viewModelCImpl.newGetEditSceneUseCase(), viewModelCImpl.newRefreshSecuritySwitchUseCase(), viewModelCImpl.newLoadSecuritySwitchUseCase(), viewModelCImpl.newLoadSecuritySwitchFlowUseCase(), viewModelCImpl.newRefreshExtendActionsUseCase(), viewModelCImpl.newLoadExtendActionItemUseCase(), viewModelCImpl.newLoadSupportCondition(), viewModelCImpl.newLoadSupportConditionType(), viewModelCImpl.newLoadEditPreConditionsUseCase(), viewModelCImpl.newResetEditPreConditionsUseCase(), viewModelCImpl.newInitializeSceneChangeUseCase(), singletonCImpl.newLoadNormalManualListUseCase(), activityRetainedCImpl.getRoomTagViewModelDelegate());

          // Reached only for an id that has no case. Ids run from 0 to 48.
          default:
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-activity component. It holds no bindings of its own and exposes the view model key map and
   * factory.
   */
  public static final class ActivityCImpl extends SmartApplication_HiltComponents.ActivityC {
    public final ActivityCImpl activityCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;

    public ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * The activity inject methods in this class have empty bodies because these activities have no
     * members injected from this component.
     */
    @Override
    public void injectExceptionDetailActivity(ExceptionDetailActivity activity) {
    }

    @Override
    public void injectDeviceCalTypeActivity(DeviceCalTypeActivity activity) {
    }

    @Override
    public void injectLightSceneChooseCityActivity(LightSceneChooseCityActivity activity) {
    }

    @Override
    public void injectDimmingActivity(DimmingActivity activity) {
    }

    @Override
    public void injectEditActionDatapointListActivity(EditActionDatapointListActivity activity) {
    }

    @Override
    public void injectLightSceneCreateActivity(LightSceneCreateActivity activity) {
    }

    @Override
    public void injectMoreRecommendV2ListActivity(MoreRecommendV2ListActivity activity) {
    }

    @Override
    public void injectIconStyleActivity(IconStyleActivity activity) {
    }

    @Override
    public void injectChooseCityActivity(ChooseCityActivity activity) {
    }

    @Override
    public void injectMessagePushActivity(MessagePushActivity activity) {
    }

    @Override
    public void injectSceneLogsActivity(SceneLogsActivity activity) {
    }

    @Override
    public void injectChooseLinkageActivity(ChooseLinkageActivity activity) {
    }

    @Override
    public void injectDeviceChooseActivity(DeviceChooseActivity activity) {
    }

    /**
     * Rebuilds the key map on every call.
     */
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return LazyClassKeyMap.of(viewModelKeyMap());
    }

    /**
     * Holds the same 49 view models as viewModelProviderMap, and each value comes from that view
     * model's KeyModule.provide(). Adding a view model to one map and not the other leaves the two
     * out of step.
     */
    public ImmutableMap viewModelKeyMap() {
      ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(49);
      builder.put(ActionDatapointListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(ActionDatapointListViewModel_HiltModules.KeyModule.provide()));
      builder.put(AutomationListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(AutomationListViewModel_HiltModules.KeyModule.provide()));
      builder.put(ChooseCityViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(ChooseCityViewModel_HiltModules.KeyModule.provide()));
      builder.put(ChooseLinkageViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(ChooseLinkageViewModel_HiltModules.KeyModule.provide()));
      builder.put(ConditionDatapointListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(ConditionDatapointListViewModel_HiltModules.KeyModule.provide()));
      builder.put(ConstructGuideViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(ConstructGuideViewModel_HiltModules.KeyModule.provide()));
      builder.put(DelayExecutionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(DelayExecutionViewModel_HiltModules.KeyModule.provide()));
      builder.put(DelayViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(DelayViewModel_HiltModules.KeyModule.provide()));
      builder.put(DeviceChooseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(DeviceChooseViewModel_HiltModules.KeyModule.provide()));
      builder.put(DeviceRecommendViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(DeviceRecommendViewModel_HiltModules.KeyModule.provide()));
      builder.put(DeviceScenesVieModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(DeviceScenesVieModel_HiltModules.KeyModule.provide()));
      builder.put(DimmingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(DimmingViewModel_HiltModules.KeyModule.provide()));
      builder.put(EffectivePeriodViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(EffectivePeriodViewModel_HiltModules.KeyModule.provide()));
      builder.put(ExceptionDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(ExceptionDetailViewModel_HiltModules.KeyModule.provide()));
      builder.put(ExecuteResultViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(ExecuteResultViewModel_HiltModules.KeyModule.provide()));
      builder.put(GeofencingModeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(GeofencingModeViewModel_HiltModules.KeyModule.provide()));
      builder.put(HomeRecommendDiscoverViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(HomeRecommendDiscoverViewModel_HiltModules.KeyModule.provide()));
      builder.put(IconStyleViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(IconStyleViewModel_HiltModules.KeyModule.provide()));
      builder.put(InvalidSceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(InvalidSceneViewModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneActionModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneActionModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneAreaViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneAreaViewModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneCreateVM_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneCreateVM_HiltModules.KeyModule.provide()));
      builder.put(LightSceneMapViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneMapViewModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneStepAreaViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneStepAreaViewModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneStepNormalSceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneStepNormalSceneViewModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneStepRhythmSceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneStepRhythmSceneViewModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneStepSaveViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneStepSaveViewModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneStepSceneTypeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneStepSceneTypeViewModel_HiltModules.KeyModule.provide()));
      builder.put(LinkageTypeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LinkageTypeViewModel_HiltModules.KeyModule.provide()));
      builder.put(LockMemberViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LockMemberViewModel_HiltModules.KeyModule.provide()));
      builder.put(ManualListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(ManualListViewModel_HiltModules.KeyModule.provide()));
      builder.put(MessagePushViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(MessagePushViewModel_HiltModules.KeyModule.provide()));
      builder.put(MoreRecommendDiscoverViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(MoreRecommendDiscoverViewModel_HiltModules.KeyModule.provide()));
      builder.put(NormalSceneDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(NormalSceneDetailViewModel_HiltModules.KeyModule.provide()));
      builder.put(OfflineDeviceListModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(OfflineDeviceListModel_HiltModules.KeyModule.provide()));
      builder.put(RecommendDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(RecommendDetailViewModel_HiltModules.KeyModule.provide()));
      builder.put(RecommendListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(RecommendListViewModel_HiltModules.KeyModule.provide()));
      builder.put(SceneAppViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(SceneAppViewModel_HiltModules.KeyModule.provide()));
      builder.put(SceneDashboardDPCViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(SceneDashboardDPCViewModel_HiltModules.KeyModule.provide()));
      builder.put(SceneDashboardViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(SceneDashboardViewModel_HiltModules.KeyModule.provide()));
      builder.put(SceneDashboardWholeHouseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(SceneDashboardWholeHouseViewModel_HiltModules.KeyModule.provide()));
      builder.put(SceneExtensionInfoViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(SceneExtensionInfoViewModel_HiltModules.KeyModule.provide()));
      builder.put(SceneHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(SceneHomeViewModel_HiltModules.KeyModule.provide()));
      builder.put(SceneLogsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(SceneLogsViewModel_HiltModules.KeyModule.provide()));
      builder.put(SceneSortViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(SceneSortViewModel_HiltModules.KeyModule.provide()));
      builder.put(TimerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(TimerViewModel_HiltModules.KeyModule.provide()));
      builder.put(WeatherDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(WeatherDetailViewModel_HiltModules.KeyModule.provide()));
      builder.put(WeatherListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(WeatherListViewModel_HiltModules.KeyModule.provide()));
      builder.put(WithoutGatewaySceneDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(WithoutGatewaySceneDetailViewModel_HiltModules.KeyModule.provide()));
      return builder.build();
    }

    /**
     * Each call creates a new ViewModelCBuilder tied to this activity's retained component. Each
     * view model component built from it then gets its own SavedStateHandle.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public void injectSceneDetailActivity(SceneDetailActivity activity) {
    }

    @Override
    public void injectTimerOptionActivity(TimerOptionActivity activity) {
    }

    @Override
    public void injectRecommendDetailActivity(RecommendDetailActivity activity) {
    }

    @Override
    public void injectEffectivePeriodActivity(EffectivePeriodActivity activity) {
    }

    @Override
    public void injectGeofencingModeActivity(GeofencingModeActivity activity) {
    }

    @Override
    public void injectDeviceScenesActivity(DeviceScenesActivity activity) {
    }

    @Override
    public void injectLockMemberActivity(LockMemberActivity activity) {
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // Every call returns a new builder, and a View must be set before build().
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectConstructGuideActivity(ConstructGuideActivity activity) {
    }

    @Override
    public void injectLinkageTypeListActivity(LinkageTypeListActivity activity) {
    }

    @Override
    public void injectDelayActivity(DelayActivity activity) {
    }

    @Override
    public void injectSceneLogDetailActivity(SceneLogDetailActivity activity) {
    }

    @Override
    public void injectConditionDatapointListActivity(ConditionDatapointListActivity activity) {
    }

    @Override
    public void injectIconStyleV2Activity(IconStyleV2Activity activity) {
    }

    @Override
    public void injectFamilyHomeActivity(FamilyHomeActivity activity) {
    }

    @Override
    public void injectWeatherListActivity(WeatherListActivity activity) {
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Every call returns a new builder, and a Fragment must be set before build().
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectActionDatapointListActivity(ActionDatapointListActivity activity) {
    }

    @Override
    public void injectTimerActivity(TimerActivity activity) {
    }

    @Override
    public void injectLightSceneMapActivity(LightSceneMapActivity activity) {
    }

    @Override
    public void injectSceneInvalidDialogActivity(SceneInvalidDialogActivity activity) {
    }

    @Override
    public void injectRoomsActivity(RoomsActivity activity) {
    }

    @Override
    public void injectWeatherDetailActivity(WeatherDetailActivity activity) {
    }

    @Override
    public void injectSceneSortActivity(SceneSortActivity activity) {
    }

    @Override
    public void injectDeviceConditionDetailActivity(DeviceConditionDetailActivity activity) {
    }
  }

  public static final class ViewCImpl extends SmartApplication_HiltComponents.ViewC {
    public final ViewCImpl viewCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;

    public ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }
  }

  /**
   * Per-fragment component. View model creation is delegated to the owning activity.
   */
  public static final class FragmentCImpl extends SmartApplication_HiltComponents.FragmentC {
    public final FragmentCImpl fragmentCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;

    public FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * The fragment inject methods in this class have empty bodies because these fragments have no
     * members injected from this component.
     */
    @Override
    public void injectDeviceStructTypePropertyListFragment(DeviceStructTypePropertyListFragment fragment) {
    }

    @Override
    public void injectLightSceneStepRhythmSceneFragment(LightSceneStepRhythmSceneFragment fragment) {
    }

    @Override
    public void injectSceneAppTabFragment(SceneAppTabFragment fragment) {
    }

    @Override
    public void injectSceneExtensionInfoFragment(SceneExtensionInfoFragment fragment) {
    }

    @Override
    public void injectDeviceValueTypeFragment(DeviceValueTypeFragment fragment) {
    }

    @Override
    public void injectNoneUISceneFragment(NoneUISceneFragment fragment) {
    }

    @Override
    public void injectExecuteResultFragment(ExecuteResultFragment fragment) {
    }

    @Override
    public void injectLightSceneStepAreaFragment(LightSceneStepAreaFragment fragment) {
    }

    @Override
    public void injectDelayExecutionSettingDialogFragment(DelayExecutionSettingDialogFragment fragment) {
    }

    @Override
    public void injectActionDialogFragment(ActionDialogFragment fragment) {
    }

    @Override
    public void injectSceneDetailConditionFragment(SceneDetailConditionFragment fragment) {
    }

    @Override
    public void injectLightConditionDialogFragment(LightConditionDialogFragment fragment) {
    }

    @Override
    public void injectOptimizeHomeManualListFragment(OptimizeHomeManualListFragment fragment) {
    }

    @Override
    public void injectLightSceneRhythmCustomModeFragment(LightSceneRhythmCustomModeFragment fragment) {
    }

    @Override
    public void injectConditionDialogFragment(ConditionDialogFragment fragment) {
    }

    @Override
    public void injectSceneEffectScopeSettingFragment(SceneEffectScopeSettingFragment fragment) {
    }

    @Override
    public void injectShoppingServiceFragment(ShoppingServiceFragment fragment) {
    }

    @Override
    public void injectLightSceneRhythmNaturalModeFragment(LightSceneRhythmNaturalModeFragment fragment) {
    }

    @Override
    public void injectHomeFragment(HomeFragment fragment) {
    }

    @Override
    public void injectLightActionDialogFragment(LightActionDialogFragment fragment) {
    }

    @Override
    public void injectSunTimerDialogFragment(SunTimerDialogFragment fragment) {
    }

    @Override
    public void injectOptimizeHomeRecommendV2ListFragment(OptimizeHomeRecommendV2ListFragment fragment) {
    }

    @Override
    public void injectConstructConditionFragment(ConstructConditionFragment fragment) {
    }

    @Override
    public void injectLightSceneStepSceneTypeFragment(LightSceneStepSceneTypeFragment fragment) {
    }

    @Override
    public void injectOptimizeManualListFragment(OptimizeManualListFragment fragment) {
    }

    /**
     * Fragments reuse the activity's factory, so fragment view models see the same key set and the
     * same retained component as the activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectSceneDashboardFragment(SceneDashboardFragment fragment) {
    }

    @Override
    public void injectDeviceTempTypeFragment(DeviceTempTypeFragment fragment) {
    }

    @Override
    public void injectConditionDeviceDialogFragment(ConditionDeviceDialogFragment fragment) {
    }

    @Override
    public void injectSceneOfflineDeviceListDialogFragment(SceneOfflineDeviceListDialogFragment fragment) {
    }

    @Override
    public void injectDeviceRecommendDialogFragment(DeviceRecommendDialogFragment fragment) {
    }

    @Override
    public void injectSceneViewPagerFragment(SceneViewPagerFragment fragment) {
    }

    @Override
    public void injectSceneInvalidFragment(SceneInvalidFragment fragment) {
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Every call returns a new builder for views inside this fragment.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    @Override
    public void injectGuideDialogFragment(GuideDialogFragment fragment) {
    }

    @Override
    public void injectConstructActionFragment(ConstructActionFragment fragment) {
    }

    @Override
    public void injectOptimizeAutomationListFragment(OptimizeAutomationListFragment fragment) {
    }

    @Override
    public void injectWeatherEnumFragment(WeatherEnumFragment fragment) {
    }

    @Override
    public void injectActionDeviceLoadingFragment(ActionDeviceLoadingFragment fragment) {
    }

    @Override
    public void injectOptimizeHomeAutomationListFragment(OptimizeHomeAutomationListFragment fragment) {
    }

    @Override
    public void injectDeviceChooseFragment(DeviceChooseFragment fragment) {
    }

    @Override
    public void injectLightSceneAreaFragment(LightSceneAreaFragment fragment) {
    }

    @Override
    public void injectLightSceneStepNormalSceneFragment(LightSceneStepNormalSceneFragment fragment) {
    }

    @Override
    public void injectRecommendListFragment(RecommendListFragment fragment) {
    }

    @Override
    public void injectLightSceneStepSaveFragment(LightSceneStepSaveFragment fragment) {
    }

    @Override
    public void injectSceneDetailActionFragment(SceneDetailActionFragment fragment) {
    }

    @Override
    public void injectConstructConditionDeviceDialogFragment(ConstructConditionDeviceDialogFragment fragment) {
    }

    @Override
    public void injectActionDeviceDialogFragment(ActionDeviceDialogFragment fragment) {
    }

    @Override
    public void injectDimmingDialogFragment(DimmingDialogFragment fragment) {
    }

    @Override
    public void injectStatusConditionDialogFragment(StatusConditionDialogFragment fragment) {
    }

    @Override
    public void injectDeviceOtherTypeFragment(DeviceOtherTypeFragment fragment) {
    }
  }

  public static final class ViewWithFragmentCImpl extends SmartApplication_HiltComponents.ViewWithFragmentC {
    public final ViewWithFragmentCImpl viewWithFragmentCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;
    public final FragmentCImpl fragmentCImpl;

    public ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  /**
   * Requires a Service before build(). Passing null to service() is rejected right away.
   */
  public static final class ServiceCBuilder implements SmartApplication_HiltComponents.ServiceC.Builder {
    public Service service;
    public final SingletonCImpl singletonCImpl;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public SmartApplication_HiltComponents.ServiceC build() {
      // Throws IllegalStateException when service() was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }
  }

  /**
   * Both the SavedStateHandle and the ViewModelLifecycle must be set before build().
   */
  public static final class ViewModelCBuilder implements SmartApplication_HiltComponents.ViewModelC.Builder {
    public SavedStateHandle savedStateHandle;
    public ViewModelLifecycle viewModelLifecycle;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public SmartApplication_HiltComponents.ViewModelC build() {
      // Throws IllegalStateException if either setter was skipped. The handle is checked first.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Throws NullPointerException on null, so a missing handle is caught here rather than in a
      // view model.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }
  }

  public static final class ViewCBuilder implements SmartApplication_HiltComponents.ViewC.Builder {
    public View view;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public SmartApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  public static final class ViewWithFragmentCBuilder
      implements SmartApplication_HiltComponents.ViewWithFragmentC.Builder {
    public View view;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;
    public final FragmentCImpl fragmentCImpl;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public SmartApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  public static final class FragmentCBuilder implements SmartApplication_HiltComponents.FragmentC.Builder {
    public Fragment fragment;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public SmartApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }
  }

  /**
   * Requires an Activity before build().
   */
  public static final class ActivityCBuilder implements SmartApplication_HiltComponents.ActivityC.Builder {
    public Activity activity;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public SmartApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Requires a SavedStateHandleHolder before build().
   */
  public static final class ActivityRetainedCBuilder
      implements SmartApplication_HiltComponents.ActivityRetainedC.Builder {
    public SavedStateHandleHolder savedStateHandleHolder;
    public final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public SmartApplication_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException when savedStateHandleHolder() was never called.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      // New delegate modules are made for every retained component, so no module instance is
      // shared between two of them.
      return new ActivityRetainedCImpl(singletonCImpl, new DefaultRoomTagViewModelDelegateModule(), new SceneOperateViewModelDelegateModule(), savedStateHandleHolder);
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // Passing null is rejected with NullPointerException.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }
  }
}
