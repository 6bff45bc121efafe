/*
 * Gathers the constants, range checks and bit-packing helpers the library uses to read mesh
 * traffic, plus lookup tables built when the class loads. Spec.opcodeSpecMap is keyed by opcode
 * and yields a MessageSpec. Its getMessage builds the matching MeshMessage subclass from a MeshPDU
 * by reflection, falling back to a plain MeshMessage. Spec.modelSpecMap does the same for model
 * IDs through ModelSpec.getModel. Opcode helpers size, check, parse and serialize one-, two- and
 * three-byte opcodes. Vendor helpers pack a company ID and a model number into one int and split
 * them apart again. The tables are public mutable statics filled by static initializers.
 */
package com.alveno.blemeshlib;

import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigAppKeyAdd;
import com.alveno.blemeshlib.message.config.ConfigAppKeyDelete;
import com.alveno.blemeshlib.message.config.ConfigAppKeyGet;
import com.alveno.blemeshlib.message.config.ConfigAppKeyList;
import com.alveno.blemeshlib.message.config.ConfigAppKeyStatus;
import com.alveno.blemeshlib.message.config.ConfigAppKeyUpdate;
import com.alveno.blemeshlib.message.config.ConfigBeaconGet;
import com.alveno.blemeshlib.message.config.ConfigBeaconSet;
import com.alveno.blemeshlib.message.config.ConfigBeaconStatus;
import com.alveno.blemeshlib.message.config.ConfigCompositionDataGet;
import com.alveno.blemeshlib.message.config.ConfigCompositionDataStatus;
import com.alveno.blemeshlib.message.config.ConfigDefaultTtlGet;
import com.alveno.blemeshlib.message.config.ConfigDefaultTtlSet;
import com.alveno.blemeshlib.message.config.ConfigDefaultTtlStatus;
import com.alveno.blemeshlib.message.config.ConfigFriendGet;
import com.alveno.blemeshlib.message.config.ConfigFriendSet;
import com.alveno.blemeshlib.message.config.ConfigFriendStatus;
import com.alveno.blemeshlib.message.config.ConfigGattProxyGet;
import com.alveno.blemeshlib.message.config.ConfigGattProxySet;
import com.alveno.blemeshlib.message.config.ConfigGattProxyStatus;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatPublicationGet;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatPublicationSet;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatPublicationStatus;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatSubscriptionGet;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatSubscriptionSet;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatSubscriptionStatus;
import com.alveno.blemeshlib.message.config.ConfigKeyRefreshPhaseGet;
import com.alveno.blemeshlib.message.config.ConfigKeyRefreshPhaseSet;
import com.alveno.blemeshlib.message.config.ConfigKeyRefreshPhaseStatus;
import com.alveno.blemeshlib.message.config.ConfigLowPowerNodePollTimeoutGet;
import com.alveno.blemeshlib.message.config.ConfigLowPowerNodePollTimeoutStatus;
import com.alveno.blemeshlib.message.config.ConfigModelAppBind;
import com.alveno.blemeshlib.message.config.ConfigModelAppStatus;
import com.alveno.blemeshlib.message.config.ConfigModelAppUnbind;
import com.alveno.blemeshlib.message.config.ConfigModelPublicationGet;
import com.alveno.blemeshlib.message.config.ConfigModelPublicationSet;
import com.alveno.blemeshlib.message.config.ConfigModelPublicationStatus;
import com.alveno.blemeshlib.message.config.ConfigModelPublicationVirtualAddressSet;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionAdd;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionDelete;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionDeleteAll;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionOverwrite;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionStatus;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionVirtualAddressAdd;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionVirtualAddressDelete;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionVirtualAddressOverwrite;
import com.alveno.blemeshlib.message.config.ConfigNetKeyAdd;
import com.alveno.blemeshlib.message.config.ConfigNetKeyDelete;
import com.alveno.blemeshlib.message.config.ConfigNetKeyGet;
import com.alveno.blemeshlib.message.config.ConfigNetKeyList;
import com.alveno.blemeshlib.message.config.ConfigNetKeyStatus;
import com.alveno.blemeshlib.message.config.ConfigNetKeyUpdate;
import com.alveno.blemeshlib.message.config.ConfigNetworkTransmitGet;
import com.alveno.blemeshlib.message.config.ConfigNetworkTransmitSet;
import com.alveno.blemeshlib.message.config.ConfigNetworkTransmitStatus;
import com.alveno.blemeshlib.message.config.ConfigNodeIdentityGet;
import com.alveno.blemeshlib.message.config.ConfigNodeIdentitySet;
import com.alveno.blemeshlib.message.config.ConfigNodeIdentityStatus;
import com.alveno.blemeshlib.message.config.ConfigNodeReset;
import com.alveno.blemeshlib.message.config.ConfigNodeResetStatus;
import com.alveno.blemeshlib.message.config.ConfigRelayGet;
import com.alveno.blemeshlib.message.config.ConfigRelaySet;
import com.alveno.blemeshlib.message.config.ConfigRelayStatus;
import com.alveno.blemeshlib.message.config.ConfigSigModelAppGet;
import com.alveno.blemeshlib.message.config.ConfigSigModelAppList;
import com.alveno.blemeshlib.message.config.ConfigSigModelSubscriptionGet;
import com.alveno.blemeshlib.message.config.ConfigSigModelSubscriptionList;
import com.alveno.blemeshlib.message.config.ConfigVendorModelAppGet;
import com.alveno.blemeshlib.message.config.ConfigVendorModelAppList;
import com.alveno.blemeshlib.message.config.ConfigVendorModelSubscriptionGet;
import com.alveno.blemeshlib.message.config.ConfigVendorModelSubscriptionList;
import com.alveno.blemeshlib.message.generic.GenericAdminPropertiesGet;
import com.alveno.blemeshlib.message.generic.GenericAdminPropertiesStatus;
import com.alveno.blemeshlib.message.generic.GenericAdminPropertyGet;
import com.alveno.blemeshlib.message.generic.GenericAdminPropertySet;
import com.alveno.blemeshlib.message.generic.GenericAdminPropertyStatus;
import com.alveno.blemeshlib.message.generic.GenericBatteryGet;
import com.alveno.blemeshlib.message.generic.GenericBatteryStatus;
import com.alveno.blemeshlib.message.generic.GenericClientPropertiesGet;
import com.alveno.blemeshlib.message.generic.GenericClientPropertiesStatus;
import com.alveno.blemeshlib.message.generic.GenericDefaultTransitionTimeGet;
import com.alveno.blemeshlib.message.generic.GenericDefaultTransitionTimeSet;
import com.alveno.blemeshlib.message.generic.GenericDefaultTransitionTimeStatus;
import com.alveno.blemeshlib.message.generic.GenericDeltaSet;
import com.alveno.blemeshlib.message.generic.GenericLevelGet;
import com.alveno.blemeshlib.message.generic.GenericLevelSet;
import com.alveno.blemeshlib.message.generic.GenericLevelStatus;
import com.alveno.blemeshlib.message.generic.GenericLocationGlobalGet;
import com.alveno.blemeshlib.message.generic.GenericLocationGlobalSet;
import com.alveno.blemeshlib.message.generic.GenericLocationGlobalStatus;
import com.alveno.blemeshlib.message.generic.GenericLocationLocalGet;
import com.alveno.blemeshlib.message.generic.GenericLocationLocalSet;
import com.alveno.blemeshlib.message.generic.GenericLocationLocalStatus;
import com.alveno.blemeshlib.message.generic.GenericManufacturerPropertiesGet;
import com.alveno.blemeshlib.message.generic.GenericManufacturerPropertiesStatus;
import com.alveno.blemeshlib.message.generic.GenericManufacturerPropertyGet;
import com.alveno.blemeshlib.message.generic.GenericManufacturerPropertySet;
import com.alveno.blemeshlib.message.generic.GenericManufacturerPropertyStatus;
import com.alveno.blemeshlib.message.generic.GenericMoveSet;
import com.alveno.blemeshlib.message.generic.GenericOnOffGet;
import com.alveno.blemeshlib.message.generic.GenericOnOffSet;
import com.alveno.blemeshlib.message.generic.GenericOnOffStatus;
import com.alveno.blemeshlib.message.generic.GenericOnPowerUpGet;
import com.alveno.blemeshlib.message.generic.GenericOnPowerUpSet;
import com.alveno.blemeshlib.message.generic.GenericOnPowerUpStatus;
import com.alveno.blemeshlib.message.generic.GenericPowerDefaultGet;
import com.alveno.blemeshlib.message.generic.GenericPowerDefaultSet;
import com.alveno.blemeshlib.message.generic.GenericPowerDefaultStatus;
import com.alveno.blemeshlib.message.generic.GenericPowerLastGet;
import com.alveno.blemeshlib.message.generic.GenericPowerLastStatus;
import com.alveno.blemeshlib.message.generic.GenericPowerLevelGet;
import com.alveno.blemeshlib.message.generic.GenericPowerLevelSet;
import com.alveno.blemeshlib.message.generic.GenericPowerLevelStatus;
import com.alveno.blemeshlib.message.generic.GenericPowerRangeGet;
import com.alveno.blemeshlib.message.generic.GenericPowerRangeSet;
import com.alveno.blemeshlib.message.generic.GenericPowerRangeStatus;
import com.alveno.blemeshlib.message.generic.GenericUserPropertiesGet;
import com.alveno.blemeshlib.message.generic.GenericUserPropertiesStatus;
import com.alveno.blemeshlib.message.generic.GenericUserPropertyGet;
import com.alveno.blemeshlib.message.generic.GenericUserPropertySet;
import com.alveno.blemeshlib.message.generic.GenericUserPropertyStatus;
import com.alveno.blemeshlib.message.health.HealthAttentionGet;
import com.alveno.blemeshlib.message.health.HealthAttentionSet;
import com.alveno.blemeshlib.message.health.HealthAttentionStatus;
import com.alveno.blemeshlib.message.health.HealthCurrentStatus;
import com.alveno.blemeshlib.message.health.HealthFaultClear;
import com.alveno.blemeshlib.message.health.HealthFaultGet;
import com.alveno.blemeshlib.message.health.HealthFaultStatus;
import com.alveno.blemeshlib.message.health.HealthFaultTest;
import com.alveno.blemeshlib.message.health.HealthPeriodGet;
import com.alveno.blemeshlib.message.health.HealthPeriodSet;
import com.alveno.blemeshlib.message.health.HealthPeriodStatus;
import com.alveno.blemeshlib.message.light.LightCtlDefaultGet;
import com.alveno.blemeshlib.message.light.LightCtlDefaultSet;
import com.alveno.blemeshlib.message.light.LightCtlDefaultStatus;
import com.alveno.blemeshlib.message.light.LightCtlGet;
import com.alveno.blemeshlib.message.light.LightCtlSet;
import com.alveno.blemeshlib.message.light.LightCtlStatus;
import com.alveno.blemeshlib.message.light.LightCtlTemperatureGet;
import com.alveno.blemeshlib.message.light.LightCtlTemperatureRangeGet;
import com.alveno.blemeshlib.message.light.LightCtlTemperatureRangeSet;
import com.alveno.blemeshlib.message.light.LightCtlTemperatureRangeStatus;
import com.alveno.blemeshlib.message.light.LightCtlTemperatureSet;
import com.alveno.blemeshlib.message.light.LightCtlTemperatureStatus;
import com.alveno.blemeshlib.message.light.LightHslDefaultGet;
import com.alveno.blemeshlib.message.light.LightHslDefaultSet;
import com.alveno.blemeshlib.message.light.LightHslDefaultStatus;
import com.alveno.blemeshlib.message.light.LightHslGet;
import com.alveno.blemeshlib.message.light.LightHslHueGet;
import com.alveno.blemeshlib.message.light.LightHslHueSet;
import com.alveno.blemeshlib.message.light.LightHslHueStatus;
import com.alveno.blemeshlib.message.light.LightHslRangeGet;
import com.alveno.blemeshlib.message.light.LightHslRangeSet;
import com.alveno.blemeshlib.message.light.LightHslRangeStatus;
import com.alveno.blemeshlib.message.light.LightHslSaturationGet;
import com.alveno.blemeshlib.message.light.LightHslSaturationSet;
import com.alveno.blemeshlib.message.light.LightHslSaturationStatus;
import com.alveno.blemeshlib.message.light.LightHslSet;
import com.alveno.blemeshlib.message.light.LightHslStatus;
import com.alveno.blemeshlib.message.light.LightHslTargetGet;
import com.alveno.blemeshlib.message.light.LightHslTargetStatus;
import com.alveno.blemeshlib.message.light.LightLcLightOnOffGet;
import com.alveno.blemeshlib.message.light.LightLcLightOnOffSet;
import com.alveno.blemeshlib.message.light.LightLcLightOnOffStatus;
import com.alveno.blemeshlib.message.light.LightLcModeGet;
import com.alveno.blemeshlib.message.light.LightLcModeSet;
import com.alveno.blemeshlib.message.light.LightLcModeStatus;
import com.alveno.blemeshlib.message.light.LightLcOMGet;
import com.alveno.blemeshlib.message.light.LightLcOMSet;
import com.alveno.blemeshlib.message.light.LightLcOMStatus;
import com.alveno.blemeshlib.message.light.LightLcPropertyGet;
import com.alveno.blemeshlib.message.light.LightLcPropertySet;
import com.alveno.blemeshlib.message.light.LightLcPropertyStatus;
import com.alveno.blemeshlib.message.light.LightLightnessDefaultGet;
import com.alveno.blemeshlib.message.light.LightLightnessDefaultSet;
import com.alveno.blemeshlib.message.light.LightLightnessDefaultStatus;
import com.alveno.blemeshlib.message.light.LightLightnessGet;
import com.alveno.blemeshlib.message.light.LightLightnessLastGet;
import com.alveno.blemeshlib.message.light.LightLightnessLastStatus;
import com.alveno.blemeshlib.message.light.LightLightnessLinearGet;
import com.alveno.blemeshlib.message.light.LightLightnessLinearSet;
import com.alveno.blemeshlib.message.light.LightLightnessLinearStatus;
import com.alveno.blemeshlib.message.light.LightLightnessRangeGet;
import com.alveno.blemeshlib.message.light.LightLightnessRangeSet;
import com.alveno.blemeshlib.message.light.LightLightnessRangeStatus;
import com.alveno.blemeshlib.message.light.LightLightnessSet;
import com.alveno.blemeshlib.message.light.LightLightnessStatus;
import com.alveno.blemeshlib.message.light.LightxyLDefaultGet;
import com.alveno.blemeshlib.message.light.LightxyLDefaultSet;
import com.alveno.blemeshlib.message.light.LightxyLDefaultStatus;
import com.alveno.blemeshlib.message.light.LightxyLGet;
import com.alveno.blemeshlib.message.light.LightxyLRangeGet;
import com.alveno.blemeshlib.message.light.LightxyLRangeSet;
import com.alveno.blemeshlib.message.light.LightxyLRangeStatus;
import com.alveno.blemeshlib.message.light.LightxyLSet;
import com.alveno.blemeshlib.message.light.LightxyLStatus;
import com.alveno.blemeshlib.message.light.LightxyLTargetGet;
import com.alveno.blemeshlib.message.light.LightxyLTargetStatus;
import com.alveno.blemeshlib.message.scene.SceneDelete;
import com.alveno.blemeshlib.message.scene.SceneGet;
import com.alveno.blemeshlib.message.scene.SceneRecall;
import com.alveno.blemeshlib.message.scene.SceneRegisterGet;
import com.alveno.blemeshlib.message.scene.SceneRegisterStatus;
import com.alveno.blemeshlib.message.scene.SceneStatus;
import com.alveno.blemeshlib.message.scene.SceneStore;
import com.alveno.blemeshlib.message.scheduler.SchedulerActionGet;
import com.alveno.blemeshlib.message.scheduler.SchedulerActionSet;
import com.alveno.blemeshlib.message.scheduler.SchedulerActionStatus;
import com.alveno.blemeshlib.message.scheduler.SchedulerGet;
import com.alveno.blemeshlib.message.scheduler.SchedulerStatus;
import com.alveno.blemeshlib.message.sensor.SensorCadenceGet;
import com.alveno.blemeshlib.message.sensor.SensorCadenceSet;
import com.alveno.blemeshlib.message.sensor.SensorCadenceStatus;
import com.alveno.blemeshlib.message.sensor.SensorColumnGet;
import com.alveno.blemeshlib.message.sensor.SensorColumnStatus;
import com.alveno.blemeshlib.message.sensor.SensorDescriptorGet;
import com.alveno.blemeshlib.message.sensor.SensorDescriptorStatus;
import com.alveno.blemeshlib.message.sensor.SensorGet;
import com.alveno.blemeshlib.message.sensor.SensorSeriesGet;
import com.alveno.blemeshlib.message.sensor.SensorSeriesStatus;
import com.alveno.blemeshlib.message.sensor.SensorSettingGet;
import com.alveno.blemeshlib.message.sensor.SensorSettingSet;
import com.alveno.blemeshlib.message.sensor.SensorSettingStatus;
import com.alveno.blemeshlib.message.sensor.SensorSettingsGet;
import com.alveno.blemeshlib.message.sensor.SensorSettingsStatus;
import com.alveno.blemeshlib.message.sensor.SensorStatus;
import com.alveno.blemeshlib.message.time.TAI_UTCDeltaGet;
import com.alveno.blemeshlib.message.time.TAI_UTCDeltaSet;
import com.alveno.blemeshlib.message.time.TAI_UTCDeltaStatus;
import com.alveno.blemeshlib.message.time.TimeGet;
import com.alveno.blemeshlib.message.time.TimeRoleGet;
import com.alveno.blemeshlib.message.time.TimeRoleSet;
import com.alveno.blemeshlib.message.time.TimeRoleStatus;
import com.alveno.blemeshlib.message.time.TimeSet;
import com.alveno.blemeshlib.message.time.TimeStatus;
import com.alveno.blemeshlib.message.time.TimeZoneGet;
import com.alveno.blemeshlib.message.time.TimeZoneSet;
import com.alveno.blemeshlib.message.time.TimeZoneStatus;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.model.VendorModel;
import com.alveno.blemeshlib.model.foundation.ConfigurationClientModel;
import com.alveno.blemeshlib.model.foundation.ConfigurationServerModel;
import com.alveno.blemeshlib.model.foundation.HealthClientModel;
import com.alveno.blemeshlib.model.foundation.HealthServerModel;
import com.alveno.blemeshlib.model.generic.GenericAdminPropertyServerModel;
import com.alveno.blemeshlib.model.generic.GenericBatteryClientModel;
import com.alveno.blemeshlib.model.generic.GenericBatteryServerModel;
import com.alveno.blemeshlib.model.generic.GenericClientPropertyServerModel;
import com.alveno.blemeshlib.model.generic.GenericDefaultTransitionTimeClientModel;
import com.alveno.blemeshlib.model.generic.GenericDefaultTransitionTimeServerModel;
import com.alveno.blemeshlib.model.generic.GenericLevelClientModel;
import com.alveno.blemeshlib.model.generic.GenericLevelServerModel;
import com.alveno.blemeshlib.model.generic.GenericLocationClientModel;
import com.alveno.blemeshlib.model.generic.GenericLocationServerModel;
import com.alveno.blemeshlib.model.generic.GenericLocationSetupServerModel;
import com.alveno.blemeshlib.model.generic.GenericManufacturerPropertyServerModel;
import com.alveno.blemeshlib.model.generic.GenericOnOffClientModel;
import com.alveno.blemeshlib.model.generic.GenericOnOffServerModel;
import com.alveno.blemeshlib.model.generic.GenericPowerLevelClientModel;
import com.alveno.blemeshlib.model.generic.GenericPowerLevelServerModel;
import com.alveno.blemeshlib.model.generic.GenericPowerLevelSetupServerModel;
import com.alveno.blemeshlib.model.generic.GenericPowerOnOffClientModel;
import com.alveno.blemeshlib.model.generic.GenericPowerOnOffServerModel;
import com.alveno.blemeshlib.model.generic.GenericPowerOnOffSetupServerModel;
import com.alveno.blemeshlib.model.generic.GenericPropertyClientModel;
import com.alveno.blemeshlib.model.generic.GenericUserPropertyServerModel;
import com.alveno.blemeshlib.model.light.LightCtlClientModel;
import com.alveno.blemeshlib.model.light.LightCtlServerModel;
import com.alveno.blemeshlib.model.light.LightCtlSetupServerModel;
import com.alveno.blemeshlib.model.light.LightCtlTemperatureServerModel;
import com.alveno.blemeshlib.model.light.LightHslClientModel;
import com.alveno.blemeshlib.model.light.LightHslHueServerModel;
import com.alveno.blemeshlib.model.light.LightHslSaturationServerModel;
import com.alveno.blemeshlib.model.light.LightHslServerModel;
import com.alveno.blemeshlib.model.light.LightHslSetupServerModel;
import com.alveno.blemeshlib.model.light.LightLcClientModel;
import com.alveno.blemeshlib.model.light.LightLcServerModel;
import com.alveno.blemeshlib.model.light.LightLcSetupServerModel;
import com.alveno.blemeshlib.model.light.LightLightnessClientModel;
import com.alveno.blemeshlib.model.light.LightLightnessServerModel;
import com.alveno.blemeshlib.model.light.LightLightnessSetupServerModel;
import com.alveno.blemeshlib.model.light.LightxyLClientModel;
import com.alveno.blemeshlib.model.light.LightxyLServerModel;
import com.alveno.blemeshlib.model.light.LightxyLSetupServerModel;
import com.alveno.blemeshlib.model.scene.SceneClientModel;
import com.alveno.blemeshlib.model.scene.SceneServerModel;
import com.alveno.blemeshlib.model.scene.SceneSetupServerModel;
import com.alveno.blemeshlib.model.schedule.SchedulerClientModel;
import com.alveno.blemeshlib.model.schedule.SchedulerServerModel;
import com.alveno.blemeshlib.model.schedule.SchedulerSetupServerModel;
import com.alveno.blemeshlib.model.sensor.SensorClientModel;
import com.alveno.blemeshlib.model.sensor.SensorServerModel;
import com.alveno.blemeshlib.model.sensor.SensorSetupServerModel;
import com.alveno.blemeshlib.model.time.TimeClientModel;
import com.alveno.blemeshlib.model.time.TimeServerModel;
import com.alveno.blemeshlib.model.time.TimeSetupServerModel;
import com.alveno.blemeshlib.network.MeshPDU;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.UUID;

/**
 * Holds no instance state: every member is a static field, a static method or a static nested
 * class, so code reaches it only through qualified names such as
 * MeshProfile.Opcode.GenericOnOffSet.
 */
public class MeshProfile {

    //--------------- Address ---------------//

    public static class Address {

        /**
         * Together these bound the 16-bit address space as the predicates below read it: unicast
         * 0x0001–0x7FFF, virtual 0x8000–0xBFFF, group 0xC000–0xFEFF, and the four fixed addresses
         * 0xFFFC–0xFFFF. Values from 0xFF00 to 0xFFFB lie past the group range yet below
         * ALL_PROXIES, so isGroupAddress, isFixedGroupAddress and isAddressValid all reject them.
         */
        public static final int GROUP_ADDRESS_START = 0x0000C000;
        public static final int VIRTUAL_ADDRESS_START = 0x00008000;
        public static final int FIXED_GROUP_ADDRESS_START = 0x0000FF00;
        public static final int ALL_PROXIES = 0x0000FFFC;
        public static final int ALL_FRIENDS = 0x0000FFFD;
        public static final int ALL_RELAYS = 0x0000FFFE;
        public static final int ALL_NODES = 0x0000FFFF;
        /**
         * Zero fails every predicate in this class, since each one either requires a value above 0
         * or starts its range at 0x8000 or higher.
         */
        public static final int UNASSIGNED = 0;
    }

    /**
     * Accepts any non-zero value below 0xFF00, which covers unicast, virtual and group addresses
     * alike, plus the four fixed addresses 0xFFFC–0xFFFF. For example, 0x8123 passes as a virtual
     * address, 0xFF10 fails in the reserved gap, and 0x10000 fails because it is above ALL_NODES.
     * Negative ints fail both halves of the test.
     */
    public static boolean isAddressValid(int address) {
        return (address > 0 && address < Address.FIXED_GROUP_ADDRESS_START) || isFixedGroupAddress(address);
    }

    /**
     * Narrower than isAddressValid: only 0x0001–0x7FFF pass, so a group such as 0xC001 or the
     * fixed address 0xFFFF is never accepted as a source.
     */
    public static boolean isAddressValidAsSrc(int address) {
        return isUnicastAddress(address); // Source address shall be a unicast address
    }

    /**
     * Picks its test by the virtual flag. When virtual is false, it defers to isAddressValid,
     * which lets 0x8000–0xBFFF through. When virtual is true, only unicast, group and fixed
     * addresses pass. So 0x8005 gives true with false and false with true, while 0xC010 gives true
     * either way. Zero fails in both branches.
     */
    public static boolean isAddressValidAsDst(int address, boolean virtual) {
        return !virtual ? isAddressValid(address) :
                isUnicastAddress(address) || isGroupAddress(address) || isFixedGroupAddress(address);

    }

    /**
     * The upper bound is exclusive and reuses VIRTUAL_ADDRESS_START, so 0x7FFF is the last unicast
     * address. Changing that constant would move the unicast limit and the virtual range together.
     */
    public static boolean isUnicastAddress(int address) {
        return address > 0 && address < Address.VIRTUAL_ADDRESS_START;
    }

    /**
     * Half-open range 0xC000 ≤ a < 0xFF00, so 0xFEFF is the last address counted as a group. The
     * fixed addresses 0xFFFC–0xFFFF are not groups here; isFixedGroupAddress tests them
     * separately.
     */
    public static boolean isGroupAddress(int address) {
        return address >= Address.GROUP_ADDRESS_START && address < Address.FIXED_GROUP_ADDRESS_START;
    }

    /**
     * Starts at ALL_PROXIES rather than FIXED_GROUP_ADDRESS_START, and both bounds are inclusive.
     * As a result, only the four named values 0xFFFC, 0xFFFD, 0xFFFE and 0xFFFF pass, and
     * 0xFF00–0xFFFB do not.
     */
    public static boolean isFixedGroupAddress(int address) {
        return address >= Address.ALL_PROXIES && address <= Address.ALL_NODES;
    }

    /**
     * Exact match on 0xFFFF only; the other three fixed addresses return false even though
     * isFixedGroupAddress accepts them.
     */
    public static boolean isAllNodesAddress(int address) {
        return address == Address.ALL_NODES;
    }

    //--------------- Beacon ---------------//

    public static class Beacon {

        /**
         * UNPROVISIONED and SECURE_NETWORK are beacon type values, and the two sizes at the end of
         * this class give the byte length of each kind.
         */
        public static final int UNPROVISIONED = 0;

        public static final int SECURE_NETWORK = 1;    // Secure Network
        /**
         * KEY_REFRESH (bit 0) and IV_UPDATE (bit 1) are flag bits: combine them with OR and test
         * them with AND. A flags value of 0x03 has both set, 0x02 has only IV_UPDATE, and 0x00 has
         * neither.
         */
        public static final int KEY_REFRESH = 1 << 0;  // Key Refresh
        public static final int IV_UPDATE = 1 << 1;    // IV Update

        // Unprovisioned Device info OOB
        public static final int OOB_INFO_OTHER = 1 << 0;
        /**
         * Each OOB info constant is one bit of a 16-bit field. Bits 0–6 come first and bits 11–15
         * follow, leaving bits 7–10 with no name. Combine with OR and test with AND: OOB_INFO_NFC
         * | OOB_INFO_ON_BOX gives 0x0010 | 0x0800 = 0x0810.
         */
        public static final int OOB_INFO_URI = 1 << 1;
        public static final int OOB_INFO_2D_CODE = 1 << 2;
        public static final int OOB_INFO_BAR_CODE = 1 << 3;
        public static final int OOB_INFO_NFC = 1 << 4;
        public static final int OOB_INFO_NUMBER = 1 << 5;
        public static final int OOB_INFO_STRING = 1 << 6;

        /**
         * The location bits start at 1 << 11 = 0x0800 and end with OOB_INFO_ON_DEVICE at 1 << 15 =
         * 0x8000, the top bit of the 16-bit field. Held in an int, that value stays positive.
         */
        public static final int OOB_INFO_ON_BOX = 1 << 11;
        public static final int OOB_INFO_IN_BOX = 1 << 12;
        public static final int OOB_INFO_ON_PAPER = 1 << 13;
        public static final int OOB_INFO_IN_MANUAL = 1 << 14;
        public static final int OOB_INFO_ON_DEVICE = 1 << 15;

        // Beacon sizes
        public static final int SECURE_NETWORK_SIZE = 1 + 4 + 16; // 21
        /**
         * Both sizes are written as sums of field lengths in bytes: 1 + 4 + 16 = 21 and 1 + 2 + 16
         * + 2 + 1 = 22. If a field length changes, only its term needs editing.
         */
        public static final int UNPROVISIONED_SIZE = 1 + 2 + 16 + 2 + 1; // 22
    }

    //--------------- Config ---------------//

    public static class Config {

        // Relay Feature values
        public static final int FEATURE_DISABLED = 0;
        /**
         * FEATURE_DISABLED, FEATURE_ENABLED and FEATURE_NOT_SUPPORTED are plain state values 0–2,
         * not bits, so they must not be ORed together. The bit flags for a features field are
         * FEATURE_RELAY to FEATURE_LOW_POWER further down.
         */
        public static final int FEATURE_ENABLED = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;

        // GATT Proxy state values
        public static final int STATE_NOT_BROADCASTING = 0;
        public static final int STATE_BROADCASTING = 1;

        // Heartbeat maximum values
        public static final int HEARTBEAT_COUNT_INDEFINITELY = 0xffff;
        /**
         * The plain constants fill 16 bits and the _LOG ones fit in a single byte. INDEFINITELY
         * and MAX share the same numbers, 0xFFFF and 0xFF, so a comparison against one cannot tell
         * it apart from the other.
         */
        public static final int HEARTBEAT_COUNT_INDEFINITELY_LOG = 0xff;

        // Heartbeat count maximum values
        public static final int HEARTBEAT_COUNT_MAX = 0xffff;
        public static final int HEARTBEAT_COUNT_MAX_LOG = 0xff;

        // Model Publication Period values
        public static final int TIME_RESOLUTION_100_MS = 0;
        public static final int TIME_RESOLUTION_1_SEC = 1;
        public static final int TIME_RESOLUTION_10_SEC = 2;
        public static final int TIME_RESOLUTION_10_MIN = 3;
        /**
         * The array is indexed by the four TIME_RESOLUTION_* values, so its order must stay 100
         * ms, 1 s, 10 s, 10 min. With resolution 2 and 5 steps, the period is 5 ×
         * TIME_RESOLUTION[2] = 50,000 ms. With 63 steps at resolution 3, it is 37,800,000 ms,
         * still well inside int range.
         */
        public static final int[] TIME_RESOLUTION = {100, 1000, 10000, 600000}; // in milli seconds

        // Model Publication Retransmit Interval Steps and Model Relay Retransmit Interval Steps resolution
        public static final int PUBLISH_STEP_RESOLUTION = 50;  // in milli seconds
        /**
         * One interval step is worth 50 ms for publication and 10 ms for relay, so 4 steps mean
         * 200 ms in a publication field but 40 ms in a relay field. Use the constant that matches
         * the field being converted; network transmit steps below also use 10 ms.
         */
        public static final int RELAY_STEP_RESOLUTION = 10;    // in milli seconds

        // Network Transmit Interval Steps resolution
        public static final int NET_TRANSMIT_STEP_RESOLUTION = 10; // in milli seconds

        // Key Refresh Phase Behavior values
        public static final int KEY_REFRESH_TRANSITION_USE_KEYS = 2;
        /**
         * Transition values are 2 and 3, while the state values below run 0–2. USE_KEYS is 2 in
         * both groups, but 3 exists only as a transition and 1 only as a state, so a value must be
         * checked against the right group.
         */
        public static final int KEY_REFRESH_TRANSITION_NORMAL = 3;

        // Key Refresh Phase State values
        public static final int KEY_REFRESH_STATE_NORMAL = 0;
        public static final int KEY_REFRESH_STATE_DISTRIBUTION = 1;
        public static final int KEY_REFRESH_STATE_USE_KEYS = 2;

        // Status codes
        public static final int STATUS_SUCCESS = 0x00;
        /**
         * Status codes run without gaps from 0x00 to 0x11, 18 values in all. Each code is also the
         * index of its text in STATUS_CODE_NAMES, so inserting a code in the middle would shift
         * every later name.
         */
        public static final int STATUS_INVALID_ADDRESS = 0x01;
        public static final int STATUS_INVALID_MODEL = 0x02;
        public static final int STATUS_INVALID_APPKEY_INDEX = 0x03;
        public static final int STATUS_INVALID_NETKEY_INDEX = 0x04;
        public static final int STATUS_INSUFFICIENT_RESOURCES = 0x05;
        public static final int STATUS_KEY_INDEX_ALREADY_STORED = 0x06;
        public static final int STATUS_INVALID_PUBLISH_PARAMETERS = 0x07;
        public static final int STATUS_NOT_A_SUBSCRIBE_MODEL = 0x08;
        public static final int STATUS_STORAGE_FAILURE = 0x09;
        public static final int STATUS_FEATURE_NOT_SUPPORTED = 0x0A;
        public static final int STATUS_CANNOT_UPDATE = 0x0B;
        public static final int STATUS_CANNOT_REMOVE = 0x0C;
        public static final int STATUS_CANNOT_BIND = 0x0D;
        public static final int STATUS_TEMPORARILY_UNABLE_TO_CHANGE_STATE = 0x0E;
        public static final int STATUS_CANNOT_SET = 0x0F;
        public static final int STATUS_UNSPECIFIED_ERROR = 0x10;
        public static final int STATUS_INVALID_BINDING = 0x11;

        /**
         * Array position is the lookup key: entry n describes status n, from "Success" at 0 to
         * "Invalid binding" at 0x11. A new status needs its constant and its name added at the
         * same position.
         */
        public static final String[] STATUS_CODE_NAMES = {
                "Success",
                "Invalid address",
                "Invalid model",
                "Invalid AppKey index",
                "Invalid NetKey index",
                "Insufficient resources",
                "Key index already stored",
                "Invalid publish parameters",
                "Not a subscribe model",
                "Storage failure",
                "Feature not supported",
                "Cannot update",
                "Cannot remove",
                "Cannot bind",
                "Temporarily unable to change state",
                "Cannot set",
                "Unspecified error",
                "Invalid binding",
        };

        /**
         * Indexes the name table directly. For 0x0D it returns "Cannot bind". For 0x20, which is
         * past the 18 entries, it builds "Invalid status (32)" with the number in decimal. Only
         * the upper bound is compared, so the status passed in must be non-negative.
         */
        public static String getStatusCodeName(int status) {
            return status < STATUS_CODE_NAMES.length ? STATUS_CODE_NAMES[status] : "Invalid status (" + status + ")";
        }

        // Special values for features field
        public static final int FEATURE_RELAY = 1 << 0;
        /**
         * Bit flags for the features field, to be combined with OR: FEATURE_RELAY | FEATURE_FRIEND
         * = 0x01 | 0x04 = 0x05. Despite the shared prefix, they are unrelated to the 0–2 state
         * values at the top of this class.
         */
        public static final int FEATURE_PROXY = 1 << 1;
        public static final int FEATURE_FRIEND = 1 << 2;
        public static final int FEATURE_LOW_POWER = 1 << 3;

        // Publish TTL special values
        public static final int PUBLISH_TTL_USE_DEFAULT = 0xff;
    }

    //--------------- Control ---------------//

    public static class Control {

        /**
         * Control opcodes run from 0x01 to 0x0A in their own number space. Keep them out of
         * opcodeSpecMap lookups: that map is keyed only by Opcode values, and 0x04 there resolves
         * to HealthCurrentStatus.
         */
        public static final int FriendPoll = 0x01;
        public static final int FriendUpdate = 0x02;
        public static final int FriendRequest = 0x03;
        public static final int FriendOffer = 0x04;
        public static final int FriendClear = 0x05;
        public static final int FriendClearConfirm = 0x06;
        public static final int FriendSubscriptionListAdd = 0x07;
        public static final int FriendSubscriptionListRemove = 0x08;
        public static final int FriendSubscriptionListConfirm = 0x09;
        public static final int Heartbeat = 0x0A;
    }

    //--------------- Generic ---------------//

    public static class Generic {

        // Maximum transition time values
        public static final int TRANSITION_STEPS_MAX = 0x3e;
        /**
         * Step counts fit in six bits. 0x3E (62) is the largest count, and 0x3F (63), the all-ones
         * six-bit value, marks the count as unknown. Check for TRANSITION_STEPS_UNKNOWN before
         * doing arithmetic with a step value.
         */
        public static final int TRANSITION_STEPS_UNKNOWN = 0x3f;

        // Transition delay resolution
        public static final int DELAY_RESOLUTION = 5; // in milli seconds

        // Status codes of Generic Power Range Set operation
        public static final int STATUS_SUCCESS = 0;
        /**
         * Only three codes, 0–2, each matched by the entry at the same index in STATUS_CODE_NAMES
         * below. They overlap numerically with the Config status codes (1 is
         * STATUS_INVALID_ADDRESS there), so choose the name table by message family.
         */
        public static final int STATUS_CANNOT_SET_RANGE_MIN = 1;
        public static final int STATUS_CANNOT_SET_RANGE_MAX = 2;

        public static final String[] STATUS_CODE_NAMES = {
                "Success",
                "Cannot set range min",
                "Cannot set range max",
        };

        /**
         * Same lookup as Config.getStatusCodeName against the shorter table. 2 gives "Cannot set
         * range max", and 3 or higher gives text such as "Invalid status (3)". Negative codes are
         * not compared, so the input must be non-negative.
         */
        public static String getStatusCodeName(int status) {
            return status < STATUS_CODE_NAMES.length ? STATUS_CODE_NAMES[status] : "Invalid status (" + status + ")";
        }

        // OnOff states
        public static final int STATE_OFF = 0;
        /**
         * OFF is 0 and ON is 1. Code comparing against these constants matches neither for any
         * other number.
         */
        public static final int STATE_ON = 1;
    }

    //--------------- Light ---------------//

    public static class Light {

    }

    //--------------- Message ---------------//

    public static class Message {

    }

    //--------------- MessageSpec ---------------//

    public static class MessageSpec {

        /**
         * Sentinel stored in ackOpcode when a message expects no reply. Opcode 0x0000 is a real
         * value (ConfigAppKeyAdd), so zero cannot serve as this marker. Any negative number fails
         * isOpcodeValid, so -1 never collides with a valid opcode.
         */
        public static final int UNACKNOWLEDGED = -1;
        private final String name;
        /**
         * May be a one-, two- or three-byte value. isVendor and getVendor derive their answers
         * from it alone.
         */
        private final int opcode;
        /**
         * Opcode of the reply this message expects, or UNACKNOWLEDGED; the five-argument
         * constructor fills in the latter.
         */
        private final int ackOpcode;
        /**
         * Model IDs of the sending and receiving sides. isConfig, isHealth and isFoundation
         * classify by txModel only, so rxModel plays no part in them.
         */
        private final int txModel;
        private final int rxModel;
        /**
         * Subclass built by getMessage. It needs a public constructor taking a single MeshPDU;
         * otherwise getMessage falls back to a plain MeshMessage.
         */
        private final Class<? extends MeshMessage> messageClass;

        /**
         * Stores the arguments as given without checks. A null messageClass is only noticed later,
         * when getMessage calls getConstructor on it and a NullPointerException escapes, because
         * that exception is not in the caught list.
         */
        public MessageSpec(String name, int opcode, int ackOpcode, int txModel, int rxModel,
                           Class<? extends MeshMessage> messageClass) {
            this.name = name;
            this.opcode = opcode;
            this.ackOpcode = ackOpcode;
            this.txModel = txModel;
            this.rxModel = rxModel;
            this.messageClass = messageClass;
        }

        /**
         * Shortcut for messages that expect no reply: it chains to the full constructor with
         * ackOpcode set to UNACKNOWLEDGED.
         */
        public MessageSpec(String name, int opcode, int txModel, int rxModel,
                           Class<? extends MeshMessage> messageClass) {
            this(name, opcode, UNACKNOWLEDGED, txModel, rxModel, messageClass);
        }

        public String getName() {
            return name;
        }

        public int getOpcode() {
            return opcode;
        }

        public int getAckOpcode() {
            return ackOpcode;
        }

        /**
         * Any ackOpcode other than -1 counts, including 0x0000, which is why the sentinel had to
         * be negative.
         */
        public boolean isAcknowledged() {
            return ackOpcode != UNACKNOWLEDGED;
        }

        public int getTxModel() {
            return txModel;
        }

        public int getRxModel() {
            return rxModel;
        }

        /**
         * Classifies by the sending model: a spec whose txModel is 0x0001 (ConfigurationClient) is
         * config whatever its rxModel holds.
         */
        public boolean isConfig() {
            return isConfigModel(txModel);
        }

        public boolean isHealth() {
            return isHealthModel(txModel);
        }

        /**
         * True when txModel is in 0x0000–0x0003, the union of the config and health checks.
         */
        public boolean isFoundation() {
            return isFoundationModel(txModel);
        }

        /**
         * Decided from the top two bits of the opcode, not from any model ID: 0xC53412 is vendor
         * and 0x8201 is not.
         */
        public boolean isVendor() {
            return isVendorOpcode(opcode);
        }

        /**
         * Recovers the company ID from the low 16 bits of a vendor opcode, undoing the byte swap
         * done by vendorOpcode: 0xC53412 yields 0x1234. Non-vendor opcodes give -1 without calling
         * the decoder.
         */
        public int getVendor() {
            return isVendor() ? vendorFromVendorOpcode(opcode) : -1;
        }

        public Class<? extends MeshMessage> getMessageClass() {
            return messageClass;
        }

        /**
         * Builds the message by reflection through the public messageClass constructor that takes
         * a MeshPDU; getConstructor finds public constructors only. Constructor.newInstance wraps
         * anything the constructor throws in InvocationTargetException. So when a subclass fails
         * to parse the PDU, a plain MeshMessage over the same PDU is returned instead of an
         * exception. The same fallback covers a missing constructor, an abstract class and access
         * failures.
         */
        public MeshMessage getMessage(MeshPDU pdu) {
            try {
                return messageClass.getConstructor(MeshPDU.class).newInstance(pdu);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                return new MeshMessage(pdu);
            }
        }

        /**
         * Accepts a null spec, as when an opcode is missing from opcodeSpecMap, and then still
         * returns a generic MeshMessage over the PDU, so unknown opcodes are represented rather
         * than dropped.
         */
        public static MeshMessage getMessage(MessageSpec spec, MeshPDU pdu) {
            return spec != null ? spec.getMessage(pdu) : new MeshMessage(pdu);
        }
    }

    //--------------- Model ---------------//

    public static class Model {

        // Config
        public static final int ConfigurationServer = 0x0000;
        /**
         * Model IDs are grouped by family in the high byte: 0x00xx foundation, 0x10xx generic,
         * 0x11xx sensor, 0x12xx time, scene and scheduler, and 0x13xx lighting. They are the keys
         * of Spec.modelSpecMap. They fit in 16 bits, which leaves the upper half of an int free
         * for the company ID that packVendorModel adds.
         */
        public static final int ConfigurationClient = 0x0001;

        // Health
        public static final int HealthServer = 0x0002;
        public static final int HealthClient = 0x0003;

        // Generic
        public static final int GenericOnOffServer = 0x1000;
        public static final int GenericOnOffClient = 0x1001;
        public static final int GenericLevelServer = 0x1002;
        public static final int GenericLevelClient = 0x1003;
        public static final int GenericDefaultTransitionTimeServer = 0x1004;
        public static final int GenericDefaultTransitionTimeClient = 0x1005;
        public static final int GenericPowerOnOffServer = 0x1006;
        public static final int GenericPowerOnOffSetupServer = 0x1007;
        public static final int GenericPowerOnOffClient = 0x1008;
        public static final int GenericPowerLevelServer = 0x1009;
        public static final int GenericPowerLevelSetupServer = 0x100A;
        public static final int GenericPowerLevelClient = 0x100B;
        public static final int GenericBatteryServer = 0x100C;
        public static final int GenericBatteryClient = 0x100D;
        public static final int GenericLocationServer = 0x100E;
        public static final int GenericLocationSetupServer = 0x100F;
        public static final int GenericLocationClient = 0x1010;
        public static final int GenericAdminPropertyServer = 0x1011;
        public static final int GenericManufacturerPropertyServer = 0x1012;
        public static final int GenericUserPropertyServer = 0x1013;
        public static final int GenericClientPropertyServer = 0x1014;
        public static final int GenericPropertyClient = 0x1015;

        // Sensor
        public static final int SensorServer = 0x1100;
        public static final int SensorSetupServer = 0x1101;
        public static final int SensorClient = 0x1102;

        // Time and Scenes
        public static final int TimeServer = 0x1200;
        public static final int TimeSetupServer = 0x1201;
        public static final int TimeClient = 0x1202;
        public static final int SceneServer = 0x1203;
        public static final int SceneSetupServer = 0x1204;
        public static final int SceneClient = 0x1205;
        public static final int SchedulerServer = 0x1206;
        public static final int SchedulerSetupServer = 0x1207;
        public static final int SchedulerClient = 0x1208;

        // Lighting
        public static final int LightLightnessServer = 0x1300;
        public static final int LightLightnessSetupServer = 0x1301;
        public static final int LightLightnessClient = 0x1302;
        public static final int LightCtlServer = 0x1303;
        public static final int LightCtlSetupServer = 0x1304;
        public static final int LightCtlClient = 0x1305;
        public static final int LightCtlTemperatureServer = 0x1306;
        public static final int LightHslServer = 0x1307;
        public static final int LightHslSetupServer = 0x1308;
        public static final int LightHslClient = 0x1309;
        public static final int LightHslHueServer = 0x130A;
        public static final int LightHslSaturationServer = 0x130B;
        public static final int LightxyLServer = 0x130C;
        public static final int LightxyLSetupServer = 0x130D;
        public static final int LightxyLClient = 0x130E;
        public static final int LightLcServer = 0x130F;
        public static final int LightLcSetupServer = 0x1310;
        /**
         * LightLcClient, 0x1311, is the highest ID defined here and the last key put into
         * modelSpecMap.
         */
        public static final int LightLcClient = 0x1311;

    }

    /**
     * Matches only 0x0000 and 0x0001. A pack built by packVendorModel carries the company ID in
     * its upper 16 bits, so a pack matches here only when that company part is zero.
     */
    public static boolean isConfigModel(int model) {
        return model == Model.ConfigurationServer || model == Model.ConfigurationClient;
    }

    /**
     * Matches only 0x0002 and 0x0003.
     */
    public static boolean isHealthModel(int model) {
        return model == Model.HealthServer || model == Model.HealthClient;
    }

    /**
     * Foundation means config or health, so IDs 0x0000 to 0x0003 pass. Generic and every later
     * family start at 0x1000 and fail.
     */
    public static boolean isFoundationModel(int modelId) {
        return isConfigModel(modelId) || isHealthModel(modelId);
    }

    //--------------- ModelSpec ---------------//

    public static class ModelSpec {

        protected final String name;
        protected final int id;
        /**
         * Three-state Boolean: TRUE for a server, FALSE for a client and null for neither.
         * isServer and isClient both return false for null instead of unboxing it.
         */
        protected final Boolean server;
        /**
         * The opcode arrays are stored as the references passed in, and getTxOpcodes and
         * getRxOpcodes hand back those same arrays. A caller that edits one changes the spec for
         * every other user of it.
         */
        protected final int[] txOpcodes;
        protected final int[] rxOpcodes;
        /**
         * For both getModel overloads to build the specific class, it needs public constructors
         * taking a MeshElement and taking a MeshGroup. When either is missing, that overload falls
         * back to a generic model.
         */
        protected final Class<? extends MeshModel> modelClass;

        /**
         * Does no validation. id is the raw 16-bit model number; VendorModelSpec keeps the company
         * part in a separate field and combines the two only in getID.
         */
        public ModelSpec(String name, int id, Boolean server, int[] txOpcodes, int[] rxOpcodes,
                         Class<? extends MeshModel> modelClass) {
            this.name = name;
            this.id = id;
            this.server = server;
            this.txOpcodes = txOpcodes;
            this.rxOpcodes = rxOpcodes;
            this.modelClass = modelClass;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the raw id. VendorModelSpec overrides this to return the packed company and
         * model value, so two specs can hold the same id field yet differ in getID.
         */
        public int getID() {
            return id;
        }

        /**
         * server != null is tested first because unboxing a null Boolean would throw
         * NullPointerException.
         */
        public boolean isServer() {
            return server != null && server;
        }

        /**
         * Null gives false here too, so a spec with no role set counts as neither server nor
         * client.
         */
        public boolean isClient() {
            return server != null && !server;
        }

        public int[] getTxOpcodes() {
            return txOpcodes;
        }

        public int[] getRxOpcodes() {
            return rxOpcodes;
        }

        public Class<? extends MeshModel> getModelClass() {
            return modelClass;
        }

        /**
         * Uses the id field rather than getID. This matters only for VendorModelSpec, where the
         * raw model number and the packed ID differ.
         */
        public boolean isConfig() {
            return isConfigModel(id);
        }

        public boolean isHealth() {
            return isHealthModel(id);
        }

        public boolean isFoundation() {
            return isFoundationModel(id);
        }

        /**
         * Defaults for non-vendor specs: not vendor, and -1 for both the company and the vendor
         * model number. VendorModelSpec overrides all three.
         */
        public boolean isVendor() {
            return false;
        }

        public int getVendor() {
            return -1;
        }

        public int getVendorModel() {
            return -1;
        }

        /**
         * Calls the public MeshElement constructor of modelClass by reflection. It falls back when
         * any of the four caught cases arise; that includes an exception thrown inside the
         * constructor, which arrives wrapped in InvocationTargetException. In that case it builds
         * a generic MeshModel with the raw id, or, for a vendor spec, a VendorModel from getVendor
         * and getVendorModel.
         */
        public MeshModel getModel(MeshElement element) {
            try {
                return modelClass.getConstructor(MeshElement.class).newInstance(element);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                return !isVendor() ? new MeshModel(element, id) : new VendorModel(element, getVendor(), getVendorModel());
            }
        }

        /**
         * With a spec, it defers to the instance method and ignores modelPack and vendorModel.
         * Without one, a non-vendor pack becomes a MeshModel with that value, while a vendor pack
         * is split into its two halves. For example, 0x005A0003 gives company 0x005A and model
         * 0x0003.
         */
        public static MeshModel getModel(ModelSpec spec, MeshElement element, int modelPack, boolean vendorModel) {
            return spec != null ? spec.getModel(element) : !vendorModel ? new MeshModel(element, modelPack) :
                    new VendorModel(element, vendorFromModelPack(modelPack), modelFromModelPack(modelPack));
        }

        /**
         * Group counterpart of getModel(MeshElement), needing a public MeshGroup constructor. Its
         * vendor fallback passes the raw id field, which equals getVendorModel() for
         * VendorModelSpec, so both overloads build the same vendor model number.
         */
        public MeshModel getModel(MeshGroup group) {
            try {
                return modelClass.getConstructor(MeshGroup.class).newInstance(group);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                return !isVendor() ? new MeshModel(group, id) : new VendorModel(group, getVendor(), id);
            }
        }

        /**
         * Same null-spec handling as the MeshElement overload, but the generic model is built
         * against the group.
         */
        public static MeshModel getModel(ModelSpec spec, MeshGroup group, int modelPack, boolean vendorModel) {
            return spec != null ? spec.getModel(group) : !vendorModel ? new MeshModel(group, modelPack) :
                    new VendorModel(group, vendorFromModelPack(modelPack), modelFromModelPack(modelPack));
        }
    }

    /**
     * Half-open range 0x8000 ≤ a < 0xC000. It uses the same constants as the predicates above, so
     * the unicast, virtual and group ranges stay adjacent with no gap: 0x7FFF is unicast, 0x8000
     * and 0xBFFF are virtual, and 0xC000 is a group.
     */
    public static boolean isVirtualAddress(int address) {
        return address >= Address.VIRTUAL_ADDRESS_START && address < Address.GROUP_ADDRESS_START;
    }

    /**
     * Keeps the low 16 bits, where packVendorModel puts the model number: 0x005A0003 & 0xFFFF =
     * 0x0003. A plain 16-bit model ID comes back unchanged.
     */
    public static int modelFromModelPack(int modelPack) {
        return modelPack & 0xffff;
    }

    //--------------- Nonce ---------------//

    public static class Nonce {

        /**
         * Nonce type selectors 0–3. SIZE is the nonce length in bytes, 13, and the same length
         * applies to all four types.
         */
        public static final int NETWORK = 0;
        public static final int APPLICATION = 1;
        public static final int DEVICE = 2;
        public static final int PROXY = 3;
        public static final int SIZE = 13;
    }

    //--------------- Network ---------------//

    public static class Network {

        /**
         * With ACCESS_SEGMENT_SIZE of 12 bytes, 32 segments cap a segmented access payload at 32 ×
         * 12 = 384 bytes. At 8 bytes a segment, a control payload is capped at 32 × 8 = 256 bytes.
         */
        public static final int MAX_SEGMENTS = 32;

        // Segmentation limits
        public static final int CONTROL_MAX_UNSEGMENTED = 11;
        /**
         * Each pair gives the largest payload sent without segmentation and the payload carried
         * per segment once segmented. In both pairs the unsegmented limit is 3 bytes more than the
         * segment size (11 vs 8, 15 vs 12).
         */
        public static final int CONTROL_SEGMENT_SIZE = 8;
        public static final int ACCESS_MAX_UNSEGMENTED = 15;
        public static final int ACCESS_SEGMENT_SIZE = 12;

        public static final int INCOMPLETE_TIMER_MIN = 10000;
        public static final int ACKNOWLEDGE_TIMER_MIN = 150;
        public static final int ACKNOWLEDGE_TIMER_MIN_MULTI = 50;
        public static final int RETRANSMIT_TIMER_MIN = 200;
        public static final int RETRANSMIT_TIMER_MIN_MULTI = 50;
        /**
         * Hour counts converted to milliseconds in int arithmetic: 96 h = 345,600,000 ms, 144 h =
         * 518,400,000 ms and 192 h = 691,200,000 ms. All are below Integer.MAX_VALUE,
         * 2,147,483,647. A duration beyond about 596 hours would overflow int and would need a
         * long literal such as 1000L.
         */
        public static final int IV_UPDATE_MIN_DURATION = 96 * 60 * 60 * 1000;
        public static final int IV_UPDATE_MAX_DURATION = 144 * 60 * 60 * 1000;
        /**
         * IV_UPDATE_MIN_INTERVAL equals IV_UPDATE_MIN_DURATION in value (96 h) but is a separate
         * constant, so either can be changed without touching the other.
         */
        public static final int IV_UPDATE_MIN_INTERVAL = 96 * 60 * 60 * 1000;
        public static final int IV_RECOVERY_MIN_INTERVAL = 192 * 60 * 60 * 1000;

    }

    //--------------- Opcode ---------------//

    public static class Opcode {

        // Config
        public static final int ConfigAppKeyAdd = 0x0000;
        /**
         * Values below 0x7F are one-byte opcodes and 0x8000–0xBFFF are two-byte ones, as
         * opcodeSize and isOpcodeValid read them. Constants are grouped by family rather than
         * sorted by value, and each one is used as a key in Spec.opcodeSpecMap.
         */
        public static final int ConfigAppKeyUpdate = 0x0001;
        public static final int ConfigCompositionDataStatus = 0x0002;
        public static final int ConfigModelPublicationSet = 0x0003;
        /**
         * Config mixes one-byte opcodes (0x00–0x03 and 0x06) with two-byte ones. 0x06 encodes as a
         * single byte while 0x8039 encodes as two.
         */
        public static final int ConfigHeartbeatPublicationStatus = 0x0006;
        public static final int ConfigAppKeyDelete = 0x8000;
        public static final int ConfigAppKeyGet = 0x8001;
        public static final int ConfigAppKeyList = 0x8002;
        public static final int ConfigAppKeyStatus = 0x8003;
        public static final int ConfigHeartbeatPublicationGet = 0x8038;
        public static final int ConfigHeartbeatPublicationSet = 0x8039;
        public static final int ConfigHeartbeatSubscriptionGet = 0x803A;
        public static final int ConfigHeartbeatSubscriptionSet = 0x803B;
        public static final int ConfigHeartbeatSubscriptionStatus = 0x803C;
        public static final int ConfigFriendGet = 0x800F;
        public static final int ConfigFriendSet = 0x8010;
        public static final int ConfigFriendStatus = 0x8011;
        public static final int ConfigGattProxyGet = 0x8012;
        public static final int ConfigGattProxySet = 0x8013;
        public static final int ConfigGattProxyStatus = 0x8014;
        public static final int ConfigRelayGet = 0x8026;
        public static final int ConfigRelaySet = 0x8027;
        public static final int ConfigRelayStatus = 0x8028;
        public static final int ConfigNetworkTransmitGet = 0x8023;
        public static final int ConfigNetworkTransmitSet = 0x8024;
        public static final int ConfigNetworkTransmitStatus = 0x8025;
        public static final int ConfigModelAppBind = 0x803D;
        public static final int ConfigModelAppStatus = 0x803E;
        public static final int ConfigModelAppUnbind = 0x803F;
        public static final int ConfigSigModelAppGet = 0x804B;
        public static final int ConfigSigModelAppList = 0x804C;
        public static final int ConfigModelPublicationGet = 0x8018;
        public static final int ConfigModelPublicationStatus = 0x8019;
        public static final int ConfigModelPublicationVirtualAddressSet = 0x801A;
        public static final int ConfigModelSubscriptionAdd = 0x801B;
        public static final int ConfigModelSubscriptionDelete = 0x801C;
        public static final int ConfigModelSubscriptionDeleteAll = 0x801D;
        public static final int ConfigModelSubscriptionOverwrite = 0x801E;
        public static final int ConfigModelSubscriptionStatus = 0x801F;
        public static final int ConfigModelSubscriptionVirtualAddressAdd = 0x8020;
        public static final int ConfigModelSubscriptionVirtualAddressDelete = 0x8021;
        public static final int ConfigModelSubscriptionVirtualAddressOverwrite = 0x8022;
        public static final int ConfigSigModelSubscriptionGet = 0x8029;
        public static final int ConfigSigModelSubscriptionList = 0x802A;
        public static final int ConfigVendorModelSubscriptionGet = 0x802B;
        public static final int ConfigVendorModelSubscriptionList = 0x802C;
        public static final int ConfigLowPowerNodePollTimeoutGet = 0x802D;
        public static final int ConfigLowPowerNodePollTimeoutStatus = 0x802E;
        public static final int ConfigNetKeyAdd = 0x8040;
        public static final int ConfigNetKeyDelete = 0x8041;
        public static final int ConfigNetKeyGet = 0x8042;
        public static final int ConfigNetKeyList = 0x8043;
        public static final int ConfigNetKeyStatus = 0x8044;
        public static final int ConfigNetKeyUpdate = 0x8045;
        public static final int ConfigNodeIdentityGet = 0x8046;
        public static final int ConfigNodeIdentitySet = 0x8047;
        public static final int ConfigNodeIdentityStatus = 0x8048;
        public static final int ConfigNodeReset = 0x8049;
        public static final int ConfigNodeResetStatus = 0x804A;
        public static final int ConfigVendorModelAppGet = 0x804D;
        public static final int ConfigVendorModelAppList = 0x804E;
        public static final int ConfigKeyRefreshPhaseGet = 0x8015;
        public static final int ConfigKeyRefreshPhaseSet = 0x8016;
        public static final int ConfigKeyRefreshPhaseStatus = 0x8017;
        public static final int ConfigDefaultTtlGet = 0x800C;
        public static final int ConfigDefaultTtlSet = 0x800D;
        public static final int ConfigDefaultTtlStatus = 0x800E;
        public static final int ConfigBeaconGet = 0x8009;
        public static final int ConfigBeaconSet = 0x800A;
        public static final int ConfigBeaconStatus = 0x800B;
        public static final int ConfigCompositionDataGet = 0x8008;

        // Health
        public static final int HealthAttentionGet = 0x8004;
        public static final int HealthAttentionSet = 0x8005;
        /**
         * Each Set/Unacknowledged pair here and in every family below sits on consecutive values,
         * such as 0x8005 and 0x8006. In Spec.opcodeSpecMap both map to the same message class,
         * through SPEC and SPEC_NACK.
         */
        public static final int HealthAttentionSetUnacknowledged = 0x8006;
        public static final int HealthAttentionStatus = 0x8007;
        /**
         * HealthCurrentStatus and HealthFaultStatus are one-byte opcodes 0x04 and 0x05 among
         * two-byte health values. Config's one-byte opcodes skip 0x04 and 0x05, so the two
         * families do not collide.
         */
        public static final int HealthCurrentStatus = 0x04;
        public static final int HealthFaultClear = 0x802F;
        public static final int HealthFaultClearUnacknowledged = 0x8030;
        public static final int HealthFaultGet = 0x8031;
        public static final int HealthFaultStatus = 0x05;
        public static final int HealthFaultTest = 0x8032;
        public static final int HealthFaultTestUnacknowledged = 0x8033;
        public static final int HealthPeriodGet = 0x8034;
        public static final int HealthPeriodSet = 0x8035;
        public static final int HealthPeriodSetUnacknowledged = 0x8036;
        public static final int HealthPeriodStatus = 0x8037;

        // Generic
        public static final int GenericOnOffGet = 0x8201;
        public static final int GenericOnOffSet = 0x8202;
        public static final int GenericOnOffSetUnacknowledged = 0x8203;
        public static final int GenericOnOffStatus = 0x8204;
        public static final int GenericLevelGet = 0x8205;
        public static final int GenericLevelSet = 0x8206;
        public static final int GenericLevelSetUnacknowledged = 0x8207;
        public static final int GenericLevelStatus = 0x8208;
        public static final int GenericDeltaSet = 0x8209;
        public static final int GenericDeltaSetUnacknowledged = 0x820A;
        public static final int GenericMoveSet = 0x820B;
        public static final int GenericMoveSetUnacknowledged = 0x820C;
        public static final int GenericDefaultTransitionTimeGet = 0x820D;
        public static final int GenericDefaultTransitionTimeSet = 0x820E;
        public static final int GenericDefaultTransitionTimeSetUnacknowledged = 0x820F;
        public static final int GenericDefaultTransitionTimeStatus = 0x8210;
        public static final int GenericOnPowerUpGet = 0x8211;
        public static final int GenericOnPowerUpStatus = 0x8212;
        public static final int GenericOnPowerUpSet = 0x8213;
        public static final int GenericOnPowerUpSetUnacknowledged = 0x8214;
        public static final int GenericPowerLevelGet = 0x8215;
        public static final int GenericPowerLevelSet = 0x8216;
        public static final int GenericPowerLevelSetUnacknowledged = 0x8217;
        public static final int GenericPowerLevelStatus = 0x8218;
        public static final int GenericPowerLastGet = 0x8219;
        public static final int GenericPowerLastStatus = 0x821A;
        public static final int GenericPowerDefaultGet = 0x821B;
        public static final int GenericPowerDefaultStatus = 0x821C;
        public static final int GenericPowerRangeGet = 0x821D;
        public static final int GenericPowerRangeStatus = 0x821E;
        public static final int GenericPowerDefaultSet = 0x821F;
        public static final int GenericPowerDefaultSetUnacknowledged = 0x8220;
        public static final int GenericPowerRangeSet = 0x8221;
        public static final int GenericPowerRangeSetUnacknowledged = 0x8222;
        public static final int GenericBatteryGet = 0x8223;
        public static final int GenericBatteryStatus = 0x8224;
        public static final int GenericLocationGlobalGet = 0x8225;
        public static final int GenericLocationLocalGet = 0x8226;
        public static final int GenericLocationLocalStatus = 0x8227;
        /**
         * The global location messages use one-byte opcodes 0x40–0x42, while the local ones are
         * two-byte values 0x8225–0x8229; opcodeSize gives 1 and 2 respectively.
         */
        public static final int GenericLocationGlobalSet = 0x41;
        public static final int GenericLocationGlobalSetUnacknowledged = 0x42;
        public static final int GenericLocationGlobalStatus = 0x40;
        public static final int GenericLocationLocalSet = 0x8228;
        public static final int GenericLocationLocalSetUnacknowledged = 0x8229;
        public static final int GenericManufacturerPropertiesGet = 0x822A;
        /**
         * In the property families, the Get requests are two-byte values (0x822A here) while the
         * Set and Status messages are one-byte values from 0x43 upward.
         */
        public static final int GenericManufacturerPropertiesStatus = 0x43;
        public static final int GenericManufacturerPropertyGet = 0x822B;
        public static final int GenericManufacturerPropertySet = 0x44;
        public static final int GenericManufacturerPropertySetUnacknowledged = 0x45;
        public static final int GenericManufacturerPropertyStatus = 0x46;
        public static final int GenericAdminPropertiesGet = 0x822C;
        public static final int GenericAdminPropertiesStatus = 0x47;
        public static final int GenericAdminPropertyGet = 0x822D;
        public static final int GenericAdminPropertySet = 0x48;
        public static final int GenericAdminPropertySetUnacknowledged = 0x49;
        public static final int GenericAdminPropertyStatus = 0x4A;
        public static final int GenericUserPropertiesGet = 0x822E;
        public static final int GenericUserPropertiesStatus = 0x4B;
        public static final int GenericUserPropertyGet = 0x822F;
        public static final int GenericUserPropertySet = 0x4C;
        public static final int GenericUserPropertySetUnacknowledged = 0x4D;
        public static final int GenericUserPropertyStatus = 0x4E;
        /**
         * Unlike the other property Gets, GenericClientPropertiesGet is a one-byte opcode, 0x4F,
         * paired with its status at 0x50.
         */
        public static final int GenericClientPropertiesGet = 0x4F;
        public static final int GenericClientPropertiesStatus = 0x50;

        // Sensor
        public static final int SensorDescriptorGet = 0x8230;
        public static final int SensorDescriptorStatus = 0x51;
        public static final int SensorGet = 0x8231;
        public static final int SensorStatus = 0x52;
        public static final int SensorColumnGet = 0x8232;
        public static final int SensorColumnStatus = 0x53;
        public static final int SensorSeriesGet = 0x8233;
        public static final int SensorSeriesStatus = 0x54;
        public static final int SensorCadenceGet = 0x8234;
        public static final int SensorCadenceSet = 0x55;
        public static final int SensorCadenceSetUnacknowledged = 0x56;
        public static final int SensorCadenceStatus = 0x57;
        public static final int SensorSettingsGet = 0x8235;
        public static final int SensorSettingsStatus = 0x58;
        public static final int SensorSettingGet = 0x8236;
        public static final int SensorSettingSet = 0x59;
        public static final int SensorSettingSetUnacknowledged = 0x5A;
        public static final int SensorSettingStatus = 0x5B;

        // Time and Scenes
        public static final int TimeGet = 0x8237;
        public static final int TimeSet = 0x5C;
        public static final int TimeStatus = 0x5D;
        public static final int TimeRoleGet = 0x8238;
        public static final int TimeRoleSet = 0x8239;
        public static final int TimeRoleStatus = 0x823A;
        public static final int TimeZoneGet = 0x823B;
        public static final int TimeZoneSet = 0x823C;
        public static final int TimeZoneStatus = 0x823D;
        public static final int TAI_UTCDeltaGet = 0x823E;
        public static final int TAI_UTCDeltaSet = 0x823F;
        public static final int TAI_UTCDeltaStatus = 0x8240;
        public static final int SceneGet = 0x8241;
        public static final int SceneRecall = 0x8242;
        public static final int SceneRecallUnacknowledged = 0x8243;
        public static final int SceneStatus = 0x5E;
        public static final int SceneRegisterGet = 0x8244;
        public static final int SceneRegisterStatus = 0x8245;
        public static final int SceneStore = 0x8246;
        public static final int SceneStoreUnacknowledged = 0x8247;
        /**
         * SceneDelete and its unacknowledged form sit at 0x829E and 0x829F, after the lighting
         * block, instead of beside the other scene opcodes. Lookups go through opcodeSpecMap by
         * exact value, so where a value sits in the numbering has no effect here.
         */
        public static final int SceneDelete = 0x829E;
        public static final int SceneDeleteUnacknowledged = 0x829F;
        public static final int SchedulerActionGet = 0x8248;
        public static final int SchedulerActionStatus = 0x5F;
        public static final int SchedulerGet = 0x8249;
        public static final int SchedulerStatus = 0x824A;
        public static final int SchedulerActionSet = 0x60;
        public static final int SchedulerActionSetUnacknowledged = 0x61;

        // Lighting
        public static final int LightLightnessGet = 0x824B;
        public static final int LightLightnessSet = 0x824C;
        public static final int LightLightnessSetUnacknowledged = 0x824D;
        public static final int LightLightnessStatus = 0x824E;
        public static final int LightLightnessLinearGet = 0x824F;
        public static final int LightLightnessLinearSet = 0x8250;
        public static final int LightLightnessLinearSetUnacknowledged = 0x8251;
        public static final int LightLightnessLinearStatus = 0x8252;
        public static final int LightLightnessLastGet = 0x8253;
        public static final int LightLightnessLastStatus = 0x8254;
        public static final int LightLightnessDefaultGet = 0x8255;
        public static final int LightLightnessDefaultStatus = 0x8256;
        public static final int LightLightnessRangeGet = 0x8257;
        public static final int LightLightnessRangeStatus = 0x8258;
        public static final int LightLightnessDefaultSet = 0x8259;
        public static final int LightLightnessDefaultSetUnacknowledged = 0x825A;
        public static final int LightLightnessRangeSet = 0x825B;
        public static final int LightLightnessRangeSetUnacknowledged = 0x825C;
        public static final int LightCtlGet = 0x825D;
        public static final int LightCtlSet = 0x825E;
        public static final int LightCtlSetUnacknowledged = 0x825F;
        public static final int LightCtlStatus = 0x8260;
        public static final int LightCtlTemperatureGet = 0x8261;
        public static final int LightCtlTemperatureRangeGet = 0x8262;
        public static final int LightCtlTemperatureRangeStatus = 0x8263;
        public static final int LightCtlTemperatureSet = 0x8264;
        public static final int LightCtlTemperatureSetUnacknowledged = 0x8265;
        public static final int LightCtlTemperatureStatus = 0x8266;
        public static final int LightCtlDefaultGet = 0x8267;
        public static final int LightCtlDefaultStatus = 0x8268;
        public static final int LightCtlDefaultSet = 0x8269;
        public static final int LightCtlDefaultSetUnacknowledged = 0x826A;
        public static final int LightCtlTemperatureRangeSet = 0x826B;
        public static final int LightCtlTemperatureRangeSetUnacknowledged = 0x826C;
        public static final int LightHslGet = 0x826D;
        public static final int LightHslHueGet = 0x826E;
        public static final int LightHslHueSet = 0x826F;
        public static final int LightHslHueSetUnacknowledged = 0x8270;
        public static final int LightHslHueStatus = 0x8271;
        public static final int LightHslSaturationGet = 0x8272;
        public static final int LightHslSaturationSet = 0x8273;
        public static final int LightHslSaturationSetUnacknowledged = 0x8274;
        public static final int LightHslSaturationStatus = 0x8275;
        public static final int LightHslSet = 0x8276;
        public static final int LightHslSetUnacknowledged = 0x8277;
        public static final int LightHslStatus = 0x8278;
        public static final int LightHslTargetGet = 0x8279;
        public static final int LightHslTargetStatus = 0x827A;
        public static final int LightHslDefaultGet = 0x827B;
        public static final int LightHslDefaultStatus = 0x827C;
        public static final int LightHslRangeGet = 0x827D;
        public static final int LightHslRangeStatus = 0x827E;
        public static final int LightHslDefaultSet = 0x827F;
        public static final int LightHslDefaultSetUnacknowledged = 0x8280;
        public static final int LightHslRangeSet = 0x8281;
        public static final int LightHslRangeSetUnacknowledged = 0x8282;
        public static final int LightxyLGet = 0x8283;
        public static final int LightxyLSet = 0x8284;
        public static final int LightxyLSetUnacknowledged = 0x8285;
        public static final int LightxyLStatus = 0x8286;
        public static final int LightxyLTargetGet = 0x8287;
        public static final int LightxyLTargetStatus = 0x8288;
        public static final int LightxyLDefaultGet = 0x8289;
        public static final int LightxyLDefaultStatus = 0x828A;
        public static final int LightxyLRangeGet = 0x828B;
        public static final int LightxyLRangeStatus = 0x828C;
        public static final int LightxyLDefaultSet = 0x828D;
        public static final int LightxyLDefaultSetUnacknowledged = 0x828E;
        public static final int LightxyLRangeSet = 0x828F;
        public static final int LightxyLRangeSetUnacknowledged = 0x8290;
        public static final int LightLcModeGet = 0x8291;
        public static final int LightLcModeSet = 0x8292;
        public static final int LightLcModeSetUnacknowledged = 0x8293;
        public static final int LightLcModeStatus = 0x8294;
        public static final int LightLcOMGet = 0x8295;
        public static final int LightLcOMSet = 0x8296;
        public static final int LightLcOMSetUnacknowledged = 0x8297;
        public static final int LightLcOMStatus = 0x8298;
        public static final int LightLcLightOnOffGet = 0x8299;
        public static final int LightLcLightOnOffSet = 0x829A;
        public static final int LightLcLightOnOffSetUnacknowledged = 0x829B;
        public static final int LightLcLightOnOffStatus = 0x829C;
        public static final int LightLcPropertyGet = 0x829D;
        public static final int LightLcPropertySet = 0x62;
        public static final int LightLcPropertySetUnacknowledged = 0x63;
        /**
         * 0x64 is the highest one-byte opcode defined here; isOpcodeValid accepts one-byte values
         * up to 0x7E.
         */
        public static final int LightLcPropertyStatus = 0x64;
    }

    /**
     * For example, 0xC53412 & 0xC00000 = 0xC00000, so it is vendor, while 0x8201 & 0xC00000 = 0,
     * so it is not.
     */
    public static boolean isVendorOpcode(int opcode) {
        // Only 24 bits are valid and only opcodes with the 2 most significant bits (bits 23..22) set to 0b11 are vendor opcodes
        return opcode <= 0xffffff && (opcode & 0xc00000) == 0xc00000;
    }

    /**
     * Packs into 24 bits: the 0b11 marker in bits 22–23, the 6-bit opcode in bits 16–21 and the
     * 16-bit company ID byte-swapped into bits 0–15. vendor 0x1234 with opcode 0x05 gives 0xC00000
     * | 0x050000 | 0x0012 | 0x3400 = 0xC53412. Shifts bind tighter than OR, so no extra
     * parentheses are needed. Opcode bits above 0x3F and vendor bits above 0xFFFF are masked away.
     */
    public static int vendorOpcode(int vendor, int opcode) {
        // Company ID octets are stored in little endian order
        return 0xc00000 | (opcode & 0x3f) << 16 | (vendor & 0xff00) >> 8 | (vendor & 0xff) << 8;
    }

    /**
     * Swaps the two low bytes back: from 0xC53412, (0x3400 >> 8) = 0x34 and (0x12 << 8) = 0x1200,
     * giving 0x1234. The top byte is ignored, so a non-vendor input still returns a number;
     * MessageSpec.getVendor checks isVendor first.
     */
    public static int vendorFromVendorOpcode(int vendorOpcode) {
        return (vendorOpcode & 0xff00) >> 8 | (vendorOpcode & 0xff) << 8; // Little endian
    }

    /**
     * Shifts the top byte down and keeps six bits: (0xC53412 >> 16) & 0x3F = 0xC5 & 0x3F = 0x05.
     * This inverts the opcode part of vendorOpcode.
     */
    public static int opcodeFromVendorOpcode(int vendorOpcode) {
        return (vendorOpcode >> 16) & 0x3f;
    }

    /**
     * Sorts by size first, then checks the prefix bits required for that size. 0x41 passes as one
     * byte, and 0x7F is rejected. 0x8201 passes because its top bits are 0b10. In the two-byte
     * branch, 0x0080–0x7FFF and 0xC000–0xFFFF fail, so 0x00C2 and 0xC201 are both invalid.
     * 0xC53412 passes as three bytes, and anything above 0xFFFFFF fails.
     */
    public static boolean isOpcodeValid(int opcode) {
        // Overwritten on every path that reaches the final return; only the negative case returns
        // early.
        boolean valid = false;
        if (opcode < 0)
            return false;
        else if (opcode < 0x7f)     // from 0x00 till 0x7e
            valid = true;
        else if (opcode == 0x7f)    // 0x7f is prohibited
            valid = false;
        else if (opcode <= 0xffff)  // two-octet opcodes start with 0b10
            valid = (opcode & 0xc000) == 0x8000;
        else                        // three-octet opcodes start with 0b11
            valid = opcode <= 0xffffff && (opcode & 0xc00000) == 0xc00000;
        return valid;
    }

    /**
     * Uses size alone, with the same thresholds as opcodeBytes, so the size and the encoding
     * always agree: 0x41 → 1, 0x8201 → 2, 0xC53412 → 3. 0x7F falls into the two-byte case because
     * the first test is strictly below 0x7F. No validity check is made; call isOpcodeValid first
     * if the value is unchecked.
     */
    public static int opcodeSize(int opcode) {
        if (opcode < 0x7f)
            return 1;
        else if (opcode > 0xffff)
            return 3;
        else // (opcode <= 0xffff)
            return 2;
    }

    /**
     * Reads an opcode starting at pos, choosing the length from the first byte's top bits. A byte
     * ≤ 0x7F means one byte, a 0b10 prefix two, and anything else (0b11) three, assembled most
     * significant byte first. Bytes 82 02 give 0x8202, and C5 34 12 give 0xC53412. A first byte of
     * 0x7F is returned as is, so validity still needs isOpcodeValid.
     */
    public static int opcodeFromBytes(byte[] bytes, int pos) {
        try {
            // & 0xFF turns the signed Java byte into 0–255; without it, 0x82 would read as -126
            // and land in the wrong branch.
            int b0 = bytes[pos] & 0xff;
            if (b0 <= 0x7f) { // one-octet opcode
                return b0;
            } else if ((b0 & 0xc0) == 0x80) {
                int b1 = bytes[pos + 1] & 0xff;
                return b0 << 8 | b1;
            } else {
                int b1 = bytes[pos + 1] & 0xff;
                int b2 = bytes[pos + 2] & 0xff;
                return b0 << 16 | b1 << 8 | b2;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Reached when the array ends before the opcode does or pos is out of range. -1 lets
            // callers detect a truncated buffer, and isOpcodeValid rejects it as well.
            return -1;
        }
    }

    /**
     * Inverse of opcodeFromBytes, using the same thresholds as opcodeSize, so the array length
     * equals opcodeSize(opcode). One-byte values are cast directly, and larger ones go to the
     * MeshUtils two- and three-byte helpers. For opcodeFromBytes to read the result back, those
     * helpers must write the most significant byte first.
     */
    public static byte[] opcodeBytes(int opcode) {
        byte[] bytes;
        if (opcode < 0x7f) {
            bytes = new byte[]{(byte) opcode};
        } else if (opcode > 0xffff) {
            bytes = MeshUtils.numberBytesBE3(opcode);
        } else { // opcode <= 0xffff
            bytes = MeshUtils.numberBytesBE2(opcode);
        }
        return bytes;
    }

    //--------------- Proxy ---------------//

    public static class Proxy {

        // Default ATT_MTU
        public static final int MTU_DEFAULT = 23;

        // MTU used for proxy connections
        public static final int MTU_PROXY = 33;

        // MTU used for provisioning connections
        public static final int MTU_PROVISION = 69;

        // Proxy PDU types
        public static final int NETWORK_PDU = 0x00;
        /**
         * Proxy PDU type values run 0x00–0x03. The SAR values below are a separate field, so a
         * type and a SAR value with the same number do not conflict.
         */
        public static final int MESH_BEACON = 0x01;
        public static final int PROXY_CONFIG = 0x02;
        public static final int PROVISIONING_PDU = 0x03;

        // SAR values
        public static final int SAR_COMPLETE = 0; // The only PDU
        /**
         * A message that fits in one PDU uses SAR_COMPLETE alone. A longer one is split into
         * SAR_FIRST, then any number of SAR_CONTINUATION, then SAR_LAST, as the names give the
         * order.
         */
        public static final int SAR_FIRST = 1;
        public static final int SAR_CONTINUATION = 2;
        public static final int SAR_LAST = 3;

        // Config filter types
        public static final int FILTER_TYPE_WHITELIST = 0x00;
        public static final int FILTER_TYPE_BLACKLIST = 0x01;

        // Proxy configuration opcodes
        public static final int CONFIG_FILTER_TYPE = 0x00;
        /**
         * Proxy configuration opcodes 0x00–0x03 form their own number space, apart from Opcode and
         * Control: 0x00 here means CONFIG_FILTER_TYPE, not ConfigAppKeyAdd.
         */
        public static final int CONFIG_FILTER_ADD = 0x01;
        public static final int CONFIG_FILTER_REMOVE = 0x02;
        public static final int CONFIG_FILTER_STATUS = 0x03;

        // Custom filter settings
        public static final int CUSTOM_FILTER_OVERRIDE = 0x0000;
        /**
         * Addresses are 0x0000–0xFFFF, so the negative markers -1 to -4 cannot be mistaken for
         * one. CUSTOM_FILTER_OVERRIDE is 0, the same value as Address.UNASSIGNED.
         */
        public static final int CUSTOM_FILTER_PROVISIONER = -1;
        public static final int CUSTOM_FILTER_ALL_NODES = -2;
        public static final int CUSTOM_FILTER_GROUPS = -3;
        public static final int CUSTOM_FILTER_EVERYTHING = -4;

        // Advertising types
        public static final int ADV_NETWORK_ID = 0x00;
        public static final int ADV_NODE_IDENTITY = 0x01;

        // SAR timeout
        public static final int SAR_TIMEOUT = 20000;  // in milli seconds
    }

    //--------------- Provision ---------------//

    public static class Provision {

        // Provisioning PDU types
        public static final int PDU_INVITE = 0x00;
        /**
         * Provisioning PDU types run from 0x00 to 0x09 without gaps. The ERROR_* codes further
         * down are the values getFailedErrorName turns into text.
         */
        public static final int PDU_CAPABILITIES = 0x01;
        public static final int PDU_START = 0x02;
        public static final int PDU_PUBLIC_KEY = 0x03;
        public static final int PDU_INPUT_COMPLETE = 0x04;
        public static final int PDU_CONFIRMATION = 0x05;
        public static final int PDU_RANDOM = 0x06;
        public static final int PDU_DATA = 0x07;
        public static final int PDU_COMPLETE = 0x08;
        public static final int PDU_FAILED = 0x09;

        /**
         * A capability bit (1 << 0) for the algorithm field. ALGORITHM_FIPS_P256_EC further down
         * is the index value 0x00 for the same algorithm: the CAP_ form is a mask and the other a
         * selected value.
         */
        public static final int CAP_ALGORITHM_FIPS_P256_EC = 0x0001;

        // Public Key & Static OOB Types
        public static final int CAP_PUBLIC_KEY_OOB_INFO = 0x0001;
        /**
         * Both OOB info constants are 0x0001 because each belongs to its own field, so compare
         * each only against its matching field.
         */
        public static final int CAP_STATIC_OOB_INFO = 0x0001;

        // Output OOB Action
        public static final int CAP_OUTPUT_BLINK = 0x0001;
        /**
         * CAP_OUTPUT_* are bits in a mask of supported actions, and each equals 1 shifted by the
         * matching ACTION_OUTPUT_* index below. ACTION_OUTPUT_NUMERIC is 3 and CAP_OUTPUT_NUMERIC
         * is 1 << 3 = 0x0008, so a mask can be tested for an action with mask & (1 << action).
         */
        public static final int CAP_OUTPUT_BEEP = 0x0002;
        public static final int CAP_OUTPUT_VIBRATE = 0x0004;
        public static final int CAP_OUTPUT_NUMERIC = 0x0008;
        public static final int CAP_OUTPUT_ALPHANUMERIC = 0x0010;

        // Input OOB Action
        public static final int CAP_INPUT_PUSH = 0x0001;
        /**
         * Same pairing for input: CAP_INPUT_ALPHANUMERIC is 0x0008 = 1 <<
         * ACTION_INPUT_ALPHANUMERIC (3), and CAP_INPUT_PUSH is 1 << ACTION_INPUT_PUSH (0).
         */
        public static final int CAP_INPUT_TWIST = 0x0002;
        public static final int CAP_INPUT_NUMERIC = 0x0004;
        public static final int CAP_INPUT_ALPHANUMERIC = 0x0008;

        // Authentication Methods
        public static final int AUTH_NO_OOB = 0x00;
        /**
         * Authentication methods are plain values 0–3, not bits, so compare them with == rather
         * than by masking.
         */
        public static final int AUTH_STATIC_OOB = 0x01;
        public static final int AUTH_OUTPUT_OOB = 0x02;
        public static final int AUTH_INPUT_OOB = 0x03;

        // Action
        public static final int ACTION_OUTPUT_BLINK = 0x00;
        /**
         * Output and input action indices overlap: 0 is both OUTPUT_BLINK and INPUT_PUSH. A value
         * means nothing without knowing which list it came from.
         */
        public static final int ACTION_OUTPUT_BEEP = 0x01;
        public static final int ACTION_OUTPUT_VIBRATE = 0x02;
        public static final int ACTION_OUTPUT_NUMERIC = 0x03;
        public static final int ACTION_OUTPUT_ALPHANUMERIC = 0x04;

        public static final int ACTION_INPUT_PUSH = 0x00;
        public static final int ACTION_INPUT_TWIST = 0x01;
        public static final int ACTION_INPUT_NUMERIC = 0x02;
        public static final int ACTION_INPUT_ALPHANUMERIC = 0x03;

        // Error Codes values
        public static final int ERROR_PROHIBITED = 0x00;
        /**
         * Error codes 0x00–0x08 double as indices into FAILED_PDU_ERROR_NAMES; ERROR_PROHIBITED at
         * 0 has its own name too.
         */
        public static final int ERROR_INVALID_PDU = 0x01;
        public static final int ERROR_INVALID_FORMAT = 0x02;
        public static final int ERROR_UNEXPECTED_PDU = 0x03;
        public static final int ERROR_CONFIRMATION = 0x04;
        public static final int ERROR_RESOURCES = 0x05;
        public static final int ERROR_DECRYPTION = 0x06;
        public static final int ERROR_UNEXPECTED = 0x07;
        public static final int ERROR_CANNOT_ASSIGN_ADDRESSES = 0x08;

        // Algorithm
        public static final int ALGORITHM_FIPS_P256_EC = 0x00;

        public static final String[] FAILED_PDU_ERROR_NAMES = {
                "Prohibited",
                "Invalid PDU",
                "Invalid format",
                "Unexpected PDU",
                "Confirmation failed",
                "Out of resources",
                "Decryption failed",
                "Unexpected error",
                "Cannot assign addresses",
        };

        /**
         * Indexes the table directly: 0x04 gives "Confirmation failed", and 9 or above gives text
         * such as "Invalid error (9)". As with the status lookups, only the upper bound is
         * checked, so the code passed in must be non-negative.
         */
        public static String getFailedErrorName(int error) {
            return error < FAILED_PDU_ERROR_NAMES.length ? FAILED_PDU_ERROR_NAMES[error] : "Invalid error (" + error + ")";
        }
    }

    //--------------- Spec ---------------//

    public static class Spec {

        /**
         * Maps model ID to ModelSpec and is filled by the static block below when Spec is first
         * initialized. It is a public, mutable HashMap: a later put with an existing key silently
         * replaces the entry, and HashMap does no locking, so concurrent writers must synchronize
         * among themselves.
         */
        public static final HashMap<Integer, ModelSpec> modelSpecMap = new HashMap<>();

        /**
         * Starts empty and gets no entries here, so get returns null until something calls put.
         * The static getModel helpers then fall back to a VendorModel.
         */
        public static final HashMap<Integer, ModelSpec> vendorModelSpecMap = new HashMap<>();

        static {
            // Foundation - Config
            modelSpecMap.put(Model.ConfigurationServer, ConfigurationServerModel.SPEC);
            // Keys are Model constants and values are each class's own SPEC field. Reading a
            // static SPEC object here starts that class's static initialization, so every listed
            // model class is loaded when Spec is.
            modelSpecMap.put(Model.ConfigurationClient, ConfigurationClientModel.SPEC);

            // Foundation - Health
            modelSpecMap.put(Model.HealthServer, HealthServerModel.SPEC);
            modelSpecMap.put(Model.HealthClient, HealthClientModel.SPEC);

            // Generic
            modelSpecMap.put(Model.GenericOnOffServer, GenericOnOffServerModel.SPEC);
            modelSpecMap.put(Model.GenericOnOffClient, GenericOnOffClientModel.SPEC);
            modelSpecMap.put(Model.GenericLevelServer, GenericLevelServerModel.SPEC);
            modelSpecMap.put(Model.GenericLevelClient, GenericLevelClientModel.SPEC);
            modelSpecMap.put(Model.GenericDefaultTransitionTimeServer, GenericDefaultTransitionTimeServerModel.SPEC);
            modelSpecMap.put(Model.GenericDefaultTransitionTimeClient, GenericDefaultTransitionTimeClientModel.SPEC);
            modelSpecMap.put(Model.GenericPowerOnOffServer, GenericPowerOnOffServerModel.SPEC);
            modelSpecMap.put(Model.GenericPowerOnOffSetupServer, GenericPowerOnOffSetupServerModel.SPEC);
            modelSpecMap.put(Model.GenericPowerOnOffClient, GenericPowerOnOffClientModel.SPEC);
            modelSpecMap.put(Model.GenericPowerLevelServer, GenericPowerLevelServerModel.SPEC);
            modelSpecMap.put(Model.GenericPowerLevelSetupServer, GenericPowerLevelSetupServerModel.SPEC);
            modelSpecMap.put(Model.GenericPowerLevelClient, GenericPowerLevelClientModel.SPEC);
            modelSpecMap.put(Model.GenericBatteryServer, GenericBatteryServerModel.SPEC);
            modelSpecMap.put(Model.GenericBatteryClient, GenericBatteryClientModel.SPEC);
            modelSpecMap.put(Model.GenericLocationServer, GenericLocationServerModel.SPEC);
            modelSpecMap.put(Model.GenericLocationSetupServer, GenericLocationSetupServerModel.SPEC);
            modelSpecMap.put(Model.GenericLocationClient, GenericLocationClientModel.SPEC);
            modelSpecMap.put(Model.GenericAdminPropertyServer, GenericAdminPropertyServerModel.SPEC);
            modelSpecMap.put(Model.GenericManufacturerPropertyServer, GenericManufacturerPropertyServerModel.SPEC);
            modelSpecMap.put(Model.GenericUserPropertyServer, GenericUserPropertyServerModel.SPEC);
            modelSpecMap.put(Model.GenericClientPropertyServer, GenericClientPropertyServerModel.SPEC);
            modelSpecMap.put(Model.GenericPropertyClient, GenericPropertyClientModel.SPEC);

            // Sensor
            modelSpecMap.put(Model.SensorServer, SensorServerModel.SPEC);
            modelSpecMap.put(Model.SensorSetupServer, SensorSetupServerModel.SPEC);
            modelSpecMap.put(Model.SensorClient, SensorClientModel.SPEC);

            // Time and Scenes
            modelSpecMap.put(Model.TimeServer, TimeServerModel.SPEC);
            modelSpecMap.put(Model.TimeSetupServer, TimeSetupServerModel.SPEC);
            modelSpecMap.put(Model.TimeClient, TimeClientModel.SPEC);
            modelSpecMap.put(Model.SceneServer, SceneServerModel.SPEC);
            modelSpecMap.put(Model.SceneSetupServer, SceneSetupServerModel.SPEC);
            modelSpecMap.put(Model.SceneClient, SceneClientModel.SPEC);
            modelSpecMap.put(Model.SchedulerServer, SchedulerServerModel.SPEC);
            modelSpecMap.put(Model.SchedulerSetupServer, SchedulerSetupServerModel.SPEC);
            modelSpecMap.put(Model.SchedulerClient, SchedulerClientModel.SPEC);

            // Lighting
            modelSpecMap.put(Model.LightLightnessServer, LightLightnessServerModel.SPEC);
            modelSpecMap.put(Model.LightLightnessSetupServer, LightLightnessSetupServerModel.SPEC);
            modelSpecMap.put(Model.LightLightnessClient, LightLightnessClientModel.SPEC);
            modelSpecMap.put(Model.LightCtlServer, LightCtlServerModel.SPEC);
            modelSpecMap.put(Model.LightCtlSetupServer, LightCtlSetupServerModel.SPEC);
            modelSpecMap.put(Model.LightCtlClient, LightCtlClientModel.SPEC);
            modelSpecMap.put(Model.LightCtlTemperatureServer, LightCtlTemperatureServerModel.SPEC);
            modelSpecMap.put(Model.LightHslServer, LightHslServerModel.SPEC);
            modelSpecMap.put(Model.LightHslSetupServer, LightHslSetupServerModel.SPEC);
            modelSpecMap.put(Model.LightHslClient, LightHslClientModel.SPEC);
            modelSpecMap.put(Model.LightHslHueServer, LightHslHueServerModel.SPEC);
            modelSpecMap.put(Model.LightHslSaturationServer, LightHslSaturationServerModel.SPEC);
            modelSpecMap.put(Model.LightxyLServer, LightxyLServerModel.SPEC);
            modelSpecMap.put(Model.LightxyLSetupServer, LightxyLSetupServerModel.SPEC);
            modelSpecMap.put(Model.LightxyLClient, LightxyLClientModel.SPEC);
            modelSpecMap.put(Model.LightLcServer, LightLcServerModel.SPEC);
            modelSpecMap.put(Model.LightLcSetupServer, LightLcSetupServerModel.SPEC);
            modelSpecMap.put(Model.LightLcClient, LightLcClientModel.SPEC);
        }

        /**
         * Maps opcode to MessageSpec. It must stay above its static block, which refers to it by
         * simple name; Java rejects such forward references and runs static initializers in text
         * order.
         */
        public static final HashMap<Integer, MessageSpec> opcodeSpecMap = new HashMap<>();

        static {
            // Config
            opcodeSpecMap.put(Opcode.ConfigAppKeyAdd, ConfigAppKeyAdd.SPEC);
            opcodeSpecMap.put(Opcode.ConfigAppKeyDelete, ConfigAppKeyDelete.SPEC);
            opcodeSpecMap.put(Opcode.ConfigAppKeyGet, ConfigAppKeyGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigAppKeyList, ConfigAppKeyList.SPEC);
            opcodeSpecMap.put(Opcode.ConfigAppKeyStatus, ConfigAppKeyStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigAppKeyUpdate, ConfigAppKeyUpdate.SPEC);
            opcodeSpecMap.put(Opcode.ConfigBeaconGet, ConfigBeaconGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigBeaconSet, ConfigBeaconSet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigBeaconStatus, ConfigBeaconStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigCompositionDataGet, ConfigCompositionDataGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigCompositionDataStatus, ConfigCompositionDataStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigDefaultTtlGet, ConfigDefaultTtlGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigDefaultTtlSet, ConfigDefaultTtlSet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigDefaultTtlStatus, ConfigDefaultTtlStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigFriendGet, ConfigFriendGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigFriendSet, ConfigFriendSet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigFriendStatus, ConfigFriendStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigGattProxyGet, ConfigGattProxyGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigGattProxySet, ConfigGattProxySet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigGattProxyStatus, ConfigGattProxyStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigHeartbeatPublicationGet, ConfigHeartbeatPublicationGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigHeartbeatPublicationSet, ConfigHeartbeatPublicationSet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigHeartbeatPublicationStatus, ConfigHeartbeatPublicationStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigHeartbeatSubscriptionGet, ConfigHeartbeatSubscriptionGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigHeartbeatSubscriptionSet, ConfigHeartbeatSubscriptionSet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigHeartbeatSubscriptionStatus, ConfigHeartbeatSubscriptionStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigKeyRefreshPhaseGet, ConfigKeyRefreshPhaseGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigKeyRefreshPhaseSet, ConfigKeyRefreshPhaseSet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigKeyRefreshPhaseStatus, ConfigKeyRefreshPhaseStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigLowPowerNodePollTimeoutGet, ConfigLowPowerNodePollTimeoutGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigLowPowerNodePollTimeoutStatus, ConfigLowPowerNodePollTimeoutStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelAppBind, ConfigModelAppBind.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelAppStatus, ConfigModelAppStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelAppUnbind, ConfigModelAppUnbind.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelPublicationGet, ConfigModelPublicationGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelPublicationSet, ConfigModelPublicationSet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelPublicationStatus, ConfigModelPublicationStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelPublicationVirtualAddressSet, ConfigModelPublicationVirtualAddressSet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelSubscriptionAdd, ConfigModelSubscriptionAdd.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelSubscriptionDelete, ConfigModelSubscriptionDelete.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelSubscriptionDeleteAll, ConfigModelSubscriptionDeleteAll.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelSubscriptionOverwrite, ConfigModelSubscriptionOverwrite.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelSubscriptionStatus, ConfigModelSubscriptionStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelSubscriptionVirtualAddressAdd, ConfigModelSubscriptionVirtualAddressAdd.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelSubscriptionVirtualAddressDelete, ConfigModelSubscriptionVirtualAddressDelete.SPEC);
            opcodeSpecMap.put(Opcode.ConfigModelSubscriptionVirtualAddressOverwrite, ConfigModelSubscriptionVirtualAddressOverwrite.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNetKeyAdd, ConfigNetKeyAdd.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNetKeyDelete, ConfigNetKeyDelete.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNetKeyGet, ConfigNetKeyGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNetKeyList, ConfigNetKeyList.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNetKeyStatus, ConfigNetKeyStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNetKeyUpdate, ConfigNetKeyUpdate.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNetworkTransmitGet, ConfigNetworkTransmitGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNetworkTransmitSet, ConfigNetworkTransmitSet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNetworkTransmitStatus, ConfigNetworkTransmitStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNodeIdentityGet, ConfigNodeIdentityGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNodeIdentitySet, ConfigNodeIdentitySet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNodeIdentityStatus, ConfigNodeIdentityStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNodeReset, ConfigNodeReset.SPEC);
            opcodeSpecMap.put(Opcode.ConfigNodeResetStatus, ConfigNodeResetStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigRelayGet, ConfigRelayGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigRelaySet, ConfigRelaySet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigRelayStatus, ConfigRelayStatus.SPEC);
            opcodeSpecMap.put(Opcode.ConfigSigModelAppGet, ConfigSigModelAppGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigSigModelAppList, ConfigSigModelAppList.SPEC);
            opcodeSpecMap.put(Opcode.ConfigSigModelSubscriptionGet, ConfigSigModelSubscriptionGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigSigModelSubscriptionList, ConfigSigModelSubscriptionList.SPEC);
            opcodeSpecMap.put(Opcode.ConfigVendorModelAppGet, ConfigVendorModelAppGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigVendorModelAppList, ConfigVendorModelAppList.SPEC);
            opcodeSpecMap.put(Opcode.ConfigVendorModelSubscriptionGet, ConfigVendorModelSubscriptionGet.SPEC);
            opcodeSpecMap.put(Opcode.ConfigVendorModelSubscriptionList, ConfigVendorModelSubscriptionList.SPEC);

            // Health
            opcodeSpecMap.put(Opcode.HealthAttentionGet, HealthAttentionGet.SPEC);
            opcodeSpecMap.put(Opcode.HealthAttentionSet, HealthAttentionSet.SPEC);
            // Each Unacknowledged opcode maps to the SPEC_NACK of the class that parses its
            // acknowledged pair, so one class handles both and only the MessageSpec differs.
            opcodeSpecMap.put(Opcode.HealthAttentionSetUnacknowledged, HealthAttentionSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.HealthAttentionStatus, HealthAttentionStatus.SPEC);
            // One-byte keys such as 0x04 share this map with two-byte keys. Keys are compared as
            // whole ints, so 0x04 and 0x8004 are different entries.
            opcodeSpecMap.put(Opcode.HealthCurrentStatus, HealthCurrentStatus.SPEC);
            opcodeSpecMap.put(Opcode.HealthFaultClear, HealthFaultClear.SPEC);
            opcodeSpecMap.put(Opcode.HealthFaultClearUnacknowledged, HealthFaultClear.SPEC_NACK);
            opcodeSpecMap.put(Opcode.HealthFaultGet, HealthFaultGet.SPEC);
            opcodeSpecMap.put(Opcode.HealthFaultStatus, HealthFaultStatus.SPEC);
            opcodeSpecMap.put(Opcode.HealthFaultTest, HealthFaultTest.SPEC);
            opcodeSpecMap.put(Opcode.HealthFaultTestUnacknowledged, HealthFaultTest.SPEC_NACK);
            opcodeSpecMap.put(Opcode.HealthPeriodGet, HealthPeriodGet.SPEC);
            opcodeSpecMap.put(Opcode.HealthPeriodSet, HealthPeriodSet.SPEC);
            opcodeSpecMap.put(Opcode.HealthPeriodSetUnacknowledged, HealthPeriodSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.HealthPeriodStatus, HealthPeriodStatus.SPEC);

            // Generic
            opcodeSpecMap.put(Opcode.GenericOnOffGet, GenericOnOffGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericOnOffSet, GenericOnOffSet.SPEC);
            opcodeSpecMap.put(Opcode.GenericOnOffSetUnacknowledged, GenericOnOffSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericOnOffStatus, GenericOnOffStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericLevelGet, GenericLevelGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericLevelSet, GenericLevelSet.SPEC);
            opcodeSpecMap.put(Opcode.GenericLevelSetUnacknowledged, GenericLevelSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericLevelStatus, GenericLevelStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericDeltaSet, GenericDeltaSet.SPEC);
            opcodeSpecMap.put(Opcode.GenericDeltaSetUnacknowledged, GenericDeltaSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericMoveSet, GenericMoveSet.SPEC);
            opcodeSpecMap.put(Opcode.GenericMoveSetUnacknowledged, GenericMoveSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericDefaultTransitionTimeGet, GenericDefaultTransitionTimeGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericDefaultTransitionTimeSet, GenericDefaultTransitionTimeSet.SPEC);
            opcodeSpecMap.put(Opcode.GenericDefaultTransitionTimeSetUnacknowledged, GenericDefaultTransitionTimeSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericDefaultTransitionTimeStatus, GenericDefaultTransitionTimeStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericOnPowerUpGet, GenericOnPowerUpGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericOnPowerUpStatus, GenericOnPowerUpStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericOnPowerUpSet, GenericOnPowerUpSet.SPEC);
            opcodeSpecMap.put(Opcode.GenericOnPowerUpSetUnacknowledged, GenericOnPowerUpSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericPowerLevelGet, GenericPowerLevelGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericPowerLevelSet, GenericPowerLevelSet.SPEC);
            opcodeSpecMap.put(Opcode.GenericPowerLevelSetUnacknowledged, GenericPowerLevelSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericPowerLevelStatus, GenericPowerLevelStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericPowerLastGet, GenericPowerLastGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericPowerLastStatus, GenericPowerLastStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericPowerDefaultGet, GenericPowerDefaultGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericPowerDefaultStatus, GenericPowerDefaultStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericPowerRangeGet, GenericPowerRangeGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericPowerRangeStatus, GenericPowerRangeStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericPowerDefaultSet, GenericPowerDefaultSet.SPEC);
            opcodeSpecMap.put(Opcode.GenericPowerDefaultSetUnacknowledged, GenericPowerDefaultSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericPowerRangeSet, GenericPowerRangeSet.SPEC);
            opcodeSpecMap.put(Opcode.GenericPowerRangeSetUnacknowledged, GenericPowerRangeSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericBatteryGet, GenericBatteryGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericBatteryStatus, GenericBatteryStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericLocationGlobalGet, GenericLocationGlobalGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericLocationGlobalStatus, GenericLocationGlobalStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericLocationLocalGet, GenericLocationLocalGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericLocationLocalStatus, GenericLocationLocalStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericLocationGlobalSet, GenericLocationGlobalSet.SPEC);
            opcodeSpecMap.put(Opcode.GenericLocationGlobalSetUnacknowledged, GenericLocationGlobalSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericLocationLocalSet, GenericLocationLocalSet.SPEC);
            opcodeSpecMap.put(Opcode.GenericLocationLocalSetUnacknowledged, GenericLocationLocalSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericManufacturerPropertiesGet, GenericManufacturerPropertiesGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericManufacturerPropertiesStatus, GenericManufacturerPropertiesStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericManufacturerPropertyGet, GenericManufacturerPropertyGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericManufacturerPropertySet, GenericManufacturerPropertySet.SPEC);
            opcodeSpecMap.put(Opcode.GenericManufacturerPropertySetUnacknowledged, GenericManufacturerPropertySet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericManufacturerPropertyStatus, GenericManufacturerPropertyStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericAdminPropertiesGet, GenericAdminPropertiesGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericAdminPropertiesStatus, GenericAdminPropertiesStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericAdminPropertyGet, GenericAdminPropertyGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericAdminPropertySet, GenericAdminPropertySet.SPEC);
            opcodeSpecMap.put(Opcode.GenericAdminPropertySetUnacknowledged, GenericAdminPropertySet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericAdminPropertyStatus, GenericAdminPropertyStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericUserPropertiesGet, GenericUserPropertiesGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericUserPropertiesStatus, GenericUserPropertiesStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericUserPropertyGet, GenericUserPropertyGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericUserPropertySet, GenericUserPropertySet.SPEC);
            opcodeSpecMap.put(Opcode.GenericUserPropertySetUnacknowledged, GenericUserPropertySet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.GenericUserPropertyStatus, GenericUserPropertyStatus.SPEC);
            opcodeSpecMap.put(Opcode.GenericClientPropertiesGet, GenericClientPropertiesGet.SPEC);
            opcodeSpecMap.put(Opcode.GenericClientPropertiesStatus, GenericClientPropertiesStatus.SPEC);

            // Sensor
            opcodeSpecMap.put(Opcode.SensorDescriptorGet, SensorDescriptorGet.SPEC);
            opcodeSpecMap.put(Opcode.SensorDescriptorStatus, SensorDescriptorStatus.SPEC);
            opcodeSpecMap.put(Opcode.SensorGet, SensorGet.SPEC);
            opcodeSpecMap.put(Opcode.SensorStatus, SensorStatus.SPEC);
            opcodeSpecMap.put(Opcode.SensorColumnGet, SensorColumnGet.SPEC);
            opcodeSpecMap.put(Opcode.SensorColumnStatus, SensorColumnStatus.SPEC);
            opcodeSpecMap.put(Opcode.SensorSeriesGet, SensorSeriesGet.SPEC);
            opcodeSpecMap.put(Opcode.SensorSeriesStatus, SensorSeriesStatus.SPEC);
            opcodeSpecMap.put(Opcode.SensorCadenceGet, SensorCadenceGet.SPEC);
            opcodeSpecMap.put(Opcode.SensorCadenceSet, SensorCadenceSet.SPEC);
            opcodeSpecMap.put(Opcode.SensorCadenceSetUnacknowledged, SensorCadenceSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.SensorCadenceStatus, SensorCadenceStatus.SPEC);
            opcodeSpecMap.put(Opcode.SensorSettingsGet, SensorSettingsGet.SPEC);
            opcodeSpecMap.put(Opcode.SensorSettingsStatus, SensorSettingsStatus.SPEC);
            opcodeSpecMap.put(Opcode.SensorSettingGet, SensorSettingGet.SPEC);
            opcodeSpecMap.put(Opcode.SensorSettingSet, SensorSettingSet.SPEC);
            opcodeSpecMap.put(Opcode.SensorSettingSetUnacknowledged, SensorSettingSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.SensorSettingStatus, SensorSettingStatus.SPEC);

            // Time and Scenes
            opcodeSpecMap.put(Opcode.TimeGet, TimeGet.SPEC);
            opcodeSpecMap.put(Opcode.TimeSet, TimeSet.SPEC);
            opcodeSpecMap.put(Opcode.TimeStatus, TimeStatus.SPEC);
            opcodeSpecMap.put(Opcode.TimeRoleGet, TimeRoleGet.SPEC);
            opcodeSpecMap.put(Opcode.TimeRoleSet, TimeRoleSet.SPEC);
            opcodeSpecMap.put(Opcode.TimeRoleStatus, TimeRoleStatus.SPEC);
            opcodeSpecMap.put(Opcode.TimeZoneGet, TimeZoneGet.SPEC);
            opcodeSpecMap.put(Opcode.TimeZoneSet, TimeZoneSet.SPEC);
            opcodeSpecMap.put(Opcode.TimeZoneStatus, TimeZoneStatus.SPEC);
            opcodeSpecMap.put(Opcode.TAI_UTCDeltaGet, TAI_UTCDeltaGet.SPEC);
            opcodeSpecMap.put(Opcode.TAI_UTCDeltaSet, TAI_UTCDeltaSet.SPEC);
            opcodeSpecMap.put(Opcode.TAI_UTCDeltaStatus, TAI_UTCDeltaStatus.SPEC);
            opcodeSpecMap.put(Opcode.SceneGet, SceneGet.SPEC);
            opcodeSpecMap.put(Opcode.SceneRecall, SceneRecall.SPEC);
            opcodeSpecMap.put(Opcode.SceneRecallUnacknowledged, SceneRecall.SPEC_NACK);
            opcodeSpecMap.put(Opcode.SceneStatus, SceneStatus.SPEC);
            opcodeSpecMap.put(Opcode.SceneRegisterGet, SceneRegisterGet.SPEC);
            opcodeSpecMap.put(Opcode.SceneRegisterStatus, SceneRegisterStatus.SPEC);
            opcodeSpecMap.put(Opcode.SceneStore, SceneStore.SPEC);
            opcodeSpecMap.put(Opcode.SceneStoreUnacknowledged, SceneStore.SPEC_NACK);
            opcodeSpecMap.put(Opcode.SceneDelete, SceneDelete.SPEC);
            opcodeSpecMap.put(Opcode.SceneDeleteUnacknowledged, SceneDelete.SPEC_NACK);
            opcodeSpecMap.put(Opcode.SchedulerActionGet, SchedulerActionGet.SPEC);
            opcodeSpecMap.put(Opcode.SchedulerActionStatus, SchedulerActionStatus.SPEC);
            opcodeSpecMap.put(Opcode.SchedulerGet, SchedulerGet.SPEC);
            opcodeSpecMap.put(Opcode.SchedulerStatus, SchedulerStatus.SPEC);
            opcodeSpecMap.put(Opcode.SchedulerActionSet, SchedulerActionSet.SPEC);
            opcodeSpecMap.put(Opcode.SchedulerActionSetUnacknowledged, SchedulerActionSet.SPEC_NACK);

            // Lighting
            opcodeSpecMap.put(Opcode.LightLightnessGet, LightLightnessGet.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessSet, LightLightnessSet.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessSetUnacknowledged, LightLightnessSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightLightnessStatus, LightLightnessStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessLinearGet, LightLightnessLinearGet.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessLinearSet, LightLightnessLinearSet.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessLinearSetUnacknowledged, LightLightnessLinearSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightLightnessLinearStatus, LightLightnessLinearStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessLastGet, LightLightnessLastGet.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessLastStatus, LightLightnessLastStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessDefaultGet, LightLightnessDefaultGet.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessDefaultStatus, LightLightnessDefaultStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessRangeGet, LightLightnessRangeGet.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessRangeStatus, LightLightnessRangeStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessDefaultSet, LightLightnessDefaultSet.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessDefaultSetUnacknowledged, LightLightnessDefaultSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightLightnessRangeSet, LightLightnessRangeSet.SPEC);
            opcodeSpecMap.put(Opcode.LightLightnessRangeSetUnacknowledged, LightLightnessRangeSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightCtlGet, LightCtlGet.SPEC);
            opcodeSpecMap.put(Opcode.LightCtlSet, LightCtlSet.SPEC);
            opcodeSpecMap.put(Opcode.LightCtlSetUnacknowledged, LightCtlSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightCtlStatus, LightCtlStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightCtlTemperatureGet, LightCtlTemperatureGet.SPEC);
            opcodeSpecMap.put(Opcode.LightCtlTemperatureRangeGet, LightCtlTemperatureRangeGet.SPEC);
            opcodeSpecMap.put(Opcode.LightCtlTemperatureRangeStatus, LightCtlTemperatureRangeStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightCtlTemperatureSet, LightCtlTemperatureSet.SPEC);
            opcodeSpecMap.put(Opcode.LightCtlTemperatureSetUnacknowledged, LightCtlTemperatureSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightCtlTemperatureStatus, LightCtlTemperatureStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightCtlDefaultGet, LightCtlDefaultGet.SPEC);
            opcodeSpecMap.put(Opcode.LightCtlDefaultStatus, LightCtlDefaultStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightCtlDefaultSet, LightCtlDefaultSet.SPEC);
            opcodeSpecMap.put(Opcode.LightCtlDefaultSetUnacknowledged, LightCtlDefaultSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightCtlTemperatureRangeSet, LightCtlTemperatureRangeSet.SPEC);
            opcodeSpecMap.put(Opcode.LightCtlTemperatureRangeSetUnacknowledged, LightCtlTemperatureRangeSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightHslGet, LightHslGet.SPEC);
            opcodeSpecMap.put(Opcode.LightHslSet, LightHslSet.SPEC);
            opcodeSpecMap.put(Opcode.LightHslSetUnacknowledged, LightHslSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightHslStatus, LightHslStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightHslTargetGet, LightHslTargetGet.SPEC);
            opcodeSpecMap.put(Opcode.LightHslTargetStatus, LightHslTargetStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightHslDefaultGet, LightHslDefaultGet.SPEC);
            opcodeSpecMap.put(Opcode.LightHslDefaultStatus, LightHslDefaultStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightHslRangeGet, LightHslRangeGet.SPEC);
            opcodeSpecMap.put(Opcode.LightHslRangeStatus, LightHslRangeStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightHslDefaultSet, LightHslDefaultSet.SPEC);
            opcodeSpecMap.put(Opcode.LightHslDefaultSetUnacknowledged, LightHslDefaultSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightHslRangeSet, LightHslRangeSet.SPEC);
            opcodeSpecMap.put(Opcode.LightHslRangeSetUnacknowledged, LightHslRangeSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightHslHueGet, LightHslHueGet.SPEC);
            opcodeSpecMap.put(Opcode.LightHslHueSet, LightHslHueSet.SPEC);
            opcodeSpecMap.put(Opcode.LightHslHueSetUnacknowledged, LightHslHueSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightHslHueStatus, LightHslHueStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightHslSaturationGet, LightHslSaturationGet.SPEC);
            opcodeSpecMap.put(Opcode.LightHslSaturationSet, LightHslSaturationSet.SPEC);
            opcodeSpecMap.put(Opcode.LightHslSaturationSetUnacknowledged, LightHslSaturationSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightHslSaturationStatus, LightHslSaturationStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightxyLGet, LightxyLGet.SPEC);
            opcodeSpecMap.put(Opcode.LightxyLSet, LightxyLSet.SPEC);
            opcodeSpecMap.put(Opcode.LightxyLSetUnacknowledged, LightxyLSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightxyLStatus, LightxyLStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightxyLTargetGet, LightxyLTargetGet.SPEC);
            opcodeSpecMap.put(Opcode.LightxyLTargetStatus, LightxyLTargetStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightxyLDefaultGet, LightxyLDefaultGet.SPEC);
            opcodeSpecMap.put(Opcode.LightxyLDefaultStatus, LightxyLDefaultStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightxyLRangeGet, LightxyLRangeGet.SPEC);
            opcodeSpecMap.put(Opcode.LightxyLRangeStatus, LightxyLRangeStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightxyLDefaultSet, LightxyLDefaultSet.SPEC);
            opcodeSpecMap.put(Opcode.LightxyLDefaultSetUnacknowledged, LightxyLDefaultSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightxyLRangeSet, LightxyLRangeSet.SPEC);
            opcodeSpecMap.put(Opcode.LightxyLRangeSetUnacknowledged, LightxyLRangeSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightLcModeGet, LightLcModeGet.SPEC);
            opcodeSpecMap.put(Opcode.LightLcModeSet, LightLcModeSet.SPEC);
            opcodeSpecMap.put(Opcode.LightLcModeSetUnacknowledged, LightLcModeSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightLcModeStatus, LightLcModeStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightLcOMGet, LightLcOMGet.SPEC);
            opcodeSpecMap.put(Opcode.LightLcOMSet, LightLcOMSet.SPEC);
            opcodeSpecMap.put(Opcode.LightLcOMSetUnacknowledged, LightLcOMSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightLcOMStatus, LightLcOMStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightLcLightOnOffGet, LightLcLightOnOffGet.SPEC);
            opcodeSpecMap.put(Opcode.LightLcLightOnOffSet, LightLcLightOnOffSet.SPEC);
            opcodeSpecMap.put(Opcode.LightLcLightOnOffSetUnacknowledged, LightLcLightOnOffSet.SPEC_NACK);
            opcodeSpecMap.put(Opcode.LightLcLightOnOffStatus, LightLcLightOnOffStatus.SPEC);
            opcodeSpecMap.put(Opcode.LightLcPropertyGet, LightLcPropertyGet.SPEC);
            opcodeSpecMap.put(Opcode.LightLcPropertySet, LightLcPropertySet.SPEC);
            opcodeSpecMap.put(Opcode.LightLcPropertySetUnacknowledged, LightLcPropertySet.SPEC_NACK);
            // LightLcPropertyStatus closes the table. An opcode not put here, including every
            // vendor opcode (all keys here are at most 0xFFFF), gets null from get.
            // MessageSpec.getMessage(null, pdu) then builds a plain MeshMessage.
            opcodeSpecMap.put(Opcode.LightLcPropertyStatus, LightLcPropertyStatus.SPEC);
        }
    }

    //--------------- Uuid ---------------//

    public static class Uuid {

        /**
         * Short 16-bit forms of the services and characteristics below. Each full UUID is the
         * short value placed into the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805f9b34fb, so
         * 0x1827 becomes 00001827-0000-1000-8000-00805f9b34fb. When editing one form, update the
         * other to match.
         */
        public static final int MESH_PROVISIONING_SERVICE_UUID_SHORT = 0x1827;
        public static final int MESH_PROXY_SERVICE_UUID_SHORT = 0x1828;
        public static final int MESH_PROVISIONING_DATA_IN_UUID_SHORT = 0x2adb;
        public static final int MESH_PROVISIONING_DATA_OUT_UUID_SHORT = 0x2adc;
        public static final int MESH_PROXY_DATA_IN_UUID_SHORT = 0x2add;
        public static final int MESH_PROXY_DATA_OUT_UUID_SHORT = 0x2ade;

        /**
         * The standard client characteristic configuration descriptor, 0x2902, which a GATT client
         * writes to turn notifications on for a characteristic.
         */
        public static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

        /**
         * Provisioning and proxy each have one service with a data-in characteristic (0x2ADB,
         * 0x2ADD) and a data-out characteristic (0x2ADC, 0x2ADE).
         */
        public static final UUID MESH_PROVISIONING_SERVICE_UUID = UUID.fromString("00001827-0000-1000-8000-00805f9b34fb");
        public static final UUID MESH_PROVISIONING_DATA_IN_UUID = UUID.fromString("00002adb-0000-1000-8000-00805f9b34fb");
        public static final UUID MESH_PROVISIONING_DATA_OUT_UUID = UUID.fromString("00002adc-0000-1000-8000-00805f9b34fb");

        public static final UUID MESH_PROXY_SERVICE_UUID = UUID.fromString("00001828-0000-1000-8000-00805f9b34fb");
        public static final UUID MESH_PROXY_DATA_IN_UUID = UUID.fromString("00002add-0000-1000-8000-00805f9b34fb");
        public static final UUID MESH_PROXY_DATA_OUT_UUID = UUID.fromString("00002ade-0000-1000-8000-00805f9b34fb");

    }

    //--------------- Vendor ---------------//

    public static class Vendor {

        /**
         * Company identifier 0x00D2, the only key put into vendorNameMap.
         */
        public static final int DIALOG_SEMICONDUCTOR = 0x00d2;

        /**
         * Maps company ID to a display name. Only one entry is added here, so a lookup for any
         * other ID returns null and callers need their own fallback label. Like the Spec maps, it
         * is a public mutable HashMap with no locking.
         */
        public static final HashMap<Integer, String> vendorNameMap = new HashMap<>();

        static {
            vendorNameMap.put(Vendor.DIALOG_SEMICONDUCTOR, "Example Vendor");
        }
    }

    //--------------- VendorModelSpec ---------------//

    public static class VendorModelSpec extends ModelSpec {

        /**
         * The company ID is kept apart from id, which stays the 16-bit model number; getID
         * combines the two.
         */
        protected final int vendor;

        /**
         * The argument order differs from ModelSpec, with vendor before id. Swapping the two would
         * still compile but would pack the wrong halves in getID.
         */
        public VendorModelSpec(String name, int vendor, int id, Boolean server, int[] txOpcodes,
                               int[] rxOpcodes, Class<? extends MeshModel> modelClass) {
            super(name, id, server, txOpcodes, rxOpcodes, modelClass);
            this.vendor = vendor;
        }

        @Override
        public int getVendor() {
            return vendor;
        }

        @Override
        public int getVendorModel() {
            // Returns the raw model number; the base getModel fallback passes this value to
            // VendorModel.
            return id;
        }

        @Override
        public int getID() {
            // Packs company and model: vendor 0x005A with id 0x0003 gives 0x005A0003. Code keyed
            // by getID therefore sees packed values, while isConfig and the other base classifiers
            // still read the raw id field.
            return packVendorModel(vendor, id);
        }

        @Override
        public boolean isVendor() {
            // Makes the base getModel fallbacks build a VendorModel instead of a MeshModel.
            return true;
        }
    }

    /**
     * vendor << 16 | model puts the company ID in the upper half: packVendorModel(0x005A, 0x0003)
     * = 0x005A0003. model is not masked, so it must fit in 16 bits or its high bits merge with the
     * company ID. A company ID of 0x8000 or more makes the int negative, which vendorFromModelPack
     * still reverses because it uses >>>.
     */
    public static int packVendorModel(int vendor, int model) {
        return vendor << 16 | model;
    }

    /**
     * The unsigned shift keeps the result in 0–0xFFFF even when the pack is negative: 0x80010002
     * >>> 16 = 0x8001, whereas >> would give 0xFFFF8001.
     */
    public static int vendorFromModelPack(int modelPack) {
        return modelPack >>> 16;
    }

    //--------------- Sequence ---------------//

    public static long createSeqAuth(int ivIndex, int seq) {
        // ivIndex is widened to long before shifting, so its 32 bits land in bits 24–55 instead of
        // being lost. ivIndex 0x12 with seq 0x000345 gives 0x12000345. seq must be 0–0xFFFFFF: a
        // larger one would overlap ivIndex's bits, and it is sign-extended when widened, so a
        // negative seq would set every high bit. An ivIndex with bit 31 set is likewise
        // sign-extended by the cast.
        return (long) ivIndex << 24 | seq;
    }

    /**
     * Rebuilds the full sequence number from the 13-bit seqZero with getSeqFromSeqZero, then joins
     * it with ivIndex. seq 0x4005, seqZero 0x1FF0 and ivIndex 1 give (1 << 24) | 0x3FF0 =
     * 0x01003FF0.
     */
    public static long getSeqAuthFromSeqZero(int ivIndex, int seq, int seqZero) {
        return createSeqAuth(ivIndex, getSeqFromSeqZero(seq, seqZero));
    }

    /**
     * Returns the largest value not above seq whose low 13 bits equal seqZero. With seq 0x4100 and
     * seqZero 0x0050, the low bits 0x0100 are not below 0x0050, so the result is 0x4000 | 0x0050 =
     * 0x4050. With seq 0x4005 and seqZero 0x1FF0, the low bits 0x0005 are below it, so seq steps
     * back one 0x2000 block to 0x2005 and the result is 0x2000 | 0x1FF0 = 0x3FF0.
     */
    public static int getSeqFromSeqZero(int seq, int seqZero) {
        // Stepping back keeps the result from exceeding seq. Without it, 0x4005 with seqZero
        // 0x1FF0 would yield 0x5FF0, which is ahead of seq.
        if ((seq & 0x1FFF) < seqZero)
            seq -= 0x2000;

        // seqZero is ORed in unmasked, so it must be 0–0x1FFF; a larger value would set bits above
        // the 13-bit field. When seq is below 0x2000 and has to step back, the result is negative.
        return (seq & 0xffffe000) | seqZero;
    }

    public static int configModelFromModelPack(int modelPack) {
        // Rotates the int by 16 bits, swapping its halves: 0x005A0003 becomes 0x0003005A, and a
        // plain 0x1000 becomes 0x10000000. >>> stops the sign bit from spreading into the upper
        // half, and applying the method twice returns the original value.
        return modelPack >>> 16 | modelPack << 16;
    }
}
