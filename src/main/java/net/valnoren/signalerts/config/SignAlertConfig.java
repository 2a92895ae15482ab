/*
 * Holds the mod-wide settings, which Gson writes as pretty-printed JSON to config/signalerts.json.
 * setDisplayMode(String) and setMaxAreaRadius normalise input by falling back to ACTION_BAR for
 * unknown names and clamping the radius into the area manager's range, and getDisplayMode applies
 * the same fallback when reading. checkVersion compares the stored version with a fresh instance's
 * default and runs setVersionChanges to reset settings added in later formats. validate pushes
 * every field back through its setter before saving.
 */
package net.valnoren.signalerts.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import net.valnoren.signalerts.SignAlerts;
import net.valnoren.signalerts.data.DisplayMode;
import net.valnoren.signalerts.handlers.SignAlertAreaManager;

public class SignAlertConfig {
        /**
         * This default is the current format version. checkVersion reads it from a new instance,
         * so a migration step below runs only when a stored version differs from it.
         */
        private int version = 3;
        private String displayMode = "ACTION_BAR"; // Store as string for JSON serialization
        private boolean titleDisplay = true;
        private int maxAreaRadius = 100;
        private boolean allowDarkText = false;
        private boolean waxedRequired = true;
        private boolean glowingBeams = false;

        public void save() {
            try {
                // The path is relative to the working directory, and mkdirs creates the config
                // folder on the first save.
                File configFile = new File("config/signalerts.json");
                configFile.getParentFile().mkdirs();
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                Writer writer = new FileWriter(configFile);
                gson.toJson(this, writer);
                writer.close();
            } catch (Exception e) {
                // Errors are only logged and never rethrown, so callers cannot tell whether the
                // write succeeded.
                SignAlerts.LOGGER.info("Failed to save general config: {}", String.valueOf(e));
            }
        }

        // Getters and setters
        public int getVersion() { return version; }
        public void setVersion(int version) {this.version = version;}

        public DisplayMode getDisplayMode() {
            try {
                // valueOf is case-sensitive, so a stored name in a different case, or an unknown
                // name, reads as ACTION_BAR without changing the field.
                return DisplayMode.valueOf(displayMode);
            } catch (IllegalArgumentException e) {
                return DisplayMode.ACTION_BAR;
            }
        }

        public void setDisplayMode(DisplayMode mode) {
            this.displayMode = mode.name();
        }
        public void setDisplayMode(String mode) {
            try {
                // valueOf is called here only to check the name; its result is discarded and the
                // original string is stored.
                DisplayMode.valueOf(mode);
                this.displayMode = mode;
            } catch (IllegalArgumentException e) {
                SignAlerts.LOGGER.warn("Invalid display mode '{}', resetting to ACTION_BAR", mode);
                this.displayMode = "ACTION_BAR";
            }
        }

        public boolean isTitleDisplay() { return titleDisplay; }
        public void setTitleDisplay(boolean titleDisplay) { this.titleDisplay = titleDisplay; }

        public int getMaxAreaRadius() { return maxAreaRadius; }
        public void setMaxAreaRadius(int radius) {
            // The radius is clamped into the range from getMinRadius to getHardMaxRadius. A value
            // above the hard maximum becomes the hard maximum, and a value below the minimum
            // becomes the minimum.
            this.maxAreaRadius = Math.max(
                    SignAlertAreaManager.getMinRadius(),
                    Math.min(radius, SignAlertAreaManager.getHardMaxRadius())
            );
        }

        public boolean shouldAllowDarkText() { return allowDarkText; }
        public void setAllowDarkText(boolean allowDarkText) { this.allowDarkText = allowDarkText; }

        public boolean isWaxedRequired() { return waxedRequired; }
        public void setWaxedRequired(boolean waxedRequired) { this.waxedRequired = waxedRequired; }

        public boolean isGlowingBeamsAllowed() { return glowingBeams; }
        public void setGlowingBeams(boolean allowGlowBeams) { this.glowingBeams = allowGlowBeams; }

        public void checkVersion() {
            int oldVersion = this.getVersion();
            // A new instance carries the field default, which is the current format version.
            int currentVersion = new SignAlertConfig().getVersion();
            if (oldVersion != currentVersion) {
                setVersionChanges(oldVersion);
            }
        }


        /**
         * Each step raises oldVersion by one and resets the settings that step introduced, so the
         * steps chain. From version 1, the second step sets allowDarkText to false and moves to 2,
         * then the third sets waxedRequired to true and glowingBeams to false and moves to 3. A
         * version above every step passes through unchanged and is saved as it is.
         */
        private void setVersionChanges(int oldVersion) {
            // Migrate old config to new format if needed
            if (oldVersion < 1) {
                oldVersion++;
            }
            if (oldVersion < 2) {
                oldVersion++;
                this.setAllowDarkText(false);
            }
            if (oldVersion < 3) {
                oldVersion++;
                this.setWaxedRequired(true);
                this.setGlowingBeams(false);
            }

            this.setVersion(oldVersion);
            // Saving here writes the migrated values together with the new version number.
            this.save();
        }


        public void validate() throws IOException {
            try {
                // Validate and fix potential issues
                setDisplayMode(displayMode);
                setTitleDisplay(isTitleDisplay());
                setMaxAreaRadius(getMaxAreaRadius());
                setAllowDarkText(shouldAllowDarkText());
                setWaxedRequired(isWaxedRequired());
                setGlowingBeams(isGlowingBeamsAllowed());

                save();
            } catch (Exception ex) {
                // Any exception thrown by the setters is logged and wrapped in an IOException for
                // the caller, while save() handles its own errors.
                SignAlerts.LOGGER.info("Failed to validate and save config - {}", String.valueOf(ex));
                throw new IOException("Config validation failed", ex);
            }
        }
    }
