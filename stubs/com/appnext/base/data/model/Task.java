// Stand-in for the scheduler SDK's task model (not served on Maven Central): the six settings a
// scheduled task carries.
package com.appnext.base.data.model;

public class Task {

    private final String key;
    private final String service;
    private final String status;
    private final String sample;
    private final String sampleType;
    private final String cycleType;

    public Task(String key, String service, String status, String sample, String sampleType, String cycleType) {
        this.key = key;
        this.service = service;
        this.status = status;
        this.sample = sample;
        this.sampleType = sampleType;
        this.cycleType = cycleType;
    }

    public String getKey() {
        return key;
    }

    public String getService() {
        return service;
    }

    public String getStatus() {
        return status;
    }

    public String getSample() {
        return sample;
    }

    public String getSampleType() {
        return sampleType;
    }

    public String getCycleType() {
        return cycleType;
    }
}
