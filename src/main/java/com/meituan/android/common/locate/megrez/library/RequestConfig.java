package com.meituan.android.common.locate.megrez.library;

/**
 * A request for the inertial engine: where to start from, and whether it runs only while GPS is
 * lost (auto mode) or all the time.
 */
public class RequestConfig {
    private final StartLocation startLocation;
    private final boolean autoMode;

    public RequestConfig(StartLocation startLocation, boolean autoMode) {
        this.startLocation = startLocation;
        this.autoMode = autoMode;
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    public StartLocation getStartLocation() {
        return startLocation;
    }

    public static class StartLocation {
        private final double latitude;
        private final double longitude;
        private final double altitude;
        private final double heading;
        private final double cep;
        private final double speed;

        public StartLocation(double latitude, double longitude, double altitude, double heading, double cep, double speed) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.heading = heading;
            this.cep = cep;
            this.speed = speed;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getAltitude() {
            return altitude;
        }

        public double getHeading() {
            return heading;
        }

        /** accuracy radius in metres */
        public double getCep() {
            return cep;
        }

        public double getSpeed() {
            return speed;
        }
    }
}
