/*
 * Captures a device snapshot once, at construction, and writes it as a JSON object with snake_case
 * keys. Values come from Build constants and from the given DeviceInfoSource. All fields are
 * final, so device changes after construction are not reflected. toJsonObject writes name
 * unconditionally and every other key only when its field is non-null, so the output holds just
 * the values that were actually read.
 */
package app.report2;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo implements JsonObjectConvertible {
    /**
     * Build.MODEL. The same reference is copied into model, so the name and model keys always
     * carry identical text.
     */
    @NonNull
    private final String name;
    /**
     * Build.BRAND, which is reused as manufacturer, so family and manufacturer always match.
     */
    @Nullable
    private final String family;
    @Nullable
    private final String model;
    @Nullable
    private final String modelId;
    @Nullable
    private final String arch;
    /**
     * Comes straight from the source; a null return drops battery_level from the output.
     */
    @Nullable
    private final Double batteryLevel;
    @Nullable
    private final String manufacturer;
    @Nullable
    private final String screenResolution;
    @Nullable
    private final Integer screenHeightPixels;
    @Nullable
    private final Integer screenWidthPixels;
    /**
     * Assigned true in the constructor with no check, so the online key is always written with the
     * value true.
     */
    @Nullable
    private final Boolean online;
    @Nullable
    private final Boolean charging;
    @Nullable
    private final Boolean simulator;
    @Nullable
    private final Long memorySize;
    @Nullable
    private final Long freeMemory;
    @Nullable
    private final Long usableMemory;
    @Nullable
    private final Long storageSize;
    @Nullable
    private final Long freeStorage;
    @Nullable
    private final Long externalStorageSize;
    @Nullable
    private final Long externalFreeStorage;
    @Nullable
    private final String bootTime;
    @Nullable
    private final String timezone;
    @Nullable
    private final String language;
    @Nullable
    private final Integer processorCount;
    @Nullable
    private final String deviceType;

    /**
     * Builds a fixed snapshot from Build fields and DeviceInfoSource getters. The result-less calls
     * such as clearCache and refresh run between the reads in a fixed sequence, and moving one
     * changes which reads happen before or after it.
     */
    public DeviceInfo(@NonNull DeviceInfoSource source) {
        source.clearCache();
        this.name = Build.MODEL;
        source.clearUser();
        this.family = Build.BRAND;
        source.resetState();
        this.model = this.name;
        this.modelId = null;
        source.refresh();
        // Only the single ABI string exposed by Build.CPU_ABI is recorded here.
        this.arch = Build.CPU_ABI;
        this.batteryLevel = source.getBatteryLevel();
        source.clearSession();
        this.manufacturer = this.family;
        // Fields that no DeviceInfoSource getter reads are left null, so they stay out of the JSON.
        this.screenResolution = null;
        this.screenHeightPixels = null;
        // Only the width is read from the source while the height stays null, so the output can
        // contain screen_width_pixels without screen_height_pixels.
        this.screenWidthPixels = source.getScreenWidth();
        this.online = true;
        this.charging = source.isCharging();
        this.simulator = null;
        // Total memory is the only memory figure read; free_memory and usable_memory are never
        // emitted.
        this.memorySize = source.getTotalMemory();
        this.freeMemory = null;
        this.usableMemory = null;
        // Internal storage total and free both come from the source, while both external storage
        // figures stay null.
        this.storageSize = source.getStorageTotal();
        this.freeStorage = source.getStorageFree();
        this.externalStorageSize = null;
        this.externalFreeStorage = null;
        this.bootTime = null;
        // The timezone and locale strings from the source are written under the keys timezone and
        // language.
        this.timezone = source.getTimezone();
        this.language = source.getLocale();
        this.processorCount = null;
        this.deviceType = null;
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        // name is put without a null check. org.json's put with a null value removes the key
        // instead of storing null, so name can still be missing if Build.MODEL were null.
        JSONObject jsonObject = (new JSONObject()).put("name", this.name);
        if (this.family != null) {
            jsonObject.put("family", this.family);
        }

        // Because model shares its reference with name, this check passes exactly when name was
        // written.
        if (this.model != null) {
            jsonObject.put("model", this.model);
        }

        if (this.modelId != null) {
            jsonObject.put("model_id", this.modelId);
        }

        if (this.arch != null) {
            jsonObject.put("arch", this.arch);
        }

        if (this.batteryLevel != null) {
            jsonObject.put("battery_level", this.batteryLevel);
        }

        if (this.manufacturer != null) {
            jsonObject.put("manufacturer", this.manufacturer);
        }

        if (this.screenResolution != null) {
            jsonObject.put("screen_resolution", this.screenResolution);
        }

        if (this.screenHeightPixels != null) {
            jsonObject.put("screen_height_pixels", this.screenHeightPixels);
        }

        if (this.screenWidthPixels != null) {
            jsonObject.put("screen_width_pixels", this.screenWidthPixels);
        }

        if (this.online != null) {
            jsonObject.put("online", this.online);
        }

        if (this.charging != null) {
            jsonObject.put("charging", this.charging);
        }

        if (this.simulator != null) {
            jsonObject.put("simulator", this.simulator);
        }

        if (this.memorySize != null) {
            jsonObject.put("memory_size", this.memorySize);
        }

        if (this.freeMemory != null) {
            jsonObject.put("free_memory", this.freeMemory);
        }

        if (this.usableMemory != null) {
            jsonObject.put("usable_memory", this.usableMemory);
        }

        if (this.storageSize != null) {
            jsonObject.put("storage_size", this.storageSize);
        }

        if (this.freeStorage != null) {
            jsonObject.put("free_storage", this.freeStorage);
        }

        if (this.externalStorageSize != null) {
            jsonObject.put("external_storage_size", this.externalStorageSize);
        }

        if (this.externalFreeStorage != null) {
            jsonObject.put("external_free_storage", this.externalFreeStorage);
        }

        if (this.bootTime != null) {
            jsonObject.put("boot_time", this.bootTime);
        }

        if (this.timezone != null) {
            jsonObject.put("timezone", this.timezone);
        }

        if (this.language != null) {
            jsonObject.put("language", this.language);
        }

        if (this.processorCount != null) {
            jsonObject.put("processor_count", this.processorCount);
        }

        if (this.deviceType != null) {
            jsonObject.put("device_type", this.deviceType);
        }

        return jsonObject;
    }
}
