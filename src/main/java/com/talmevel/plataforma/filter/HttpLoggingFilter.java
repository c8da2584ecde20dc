/*
 * Collects optional criteria for querying logged HTTP requests, identified by a UUID. Each field
 * name pairs a value with a comparison word (Equals, Contains, Is, IsNot, After, Before); how each
 * is applied is up to the code that reads this filter. The five string criteria each come with an
 * isBlank and isNotBlank pair, so a reader can skip a criterion that is null or only whitespace.
 * The date, status and id criteria have no such helpers.
 */
package com.talmevel.plataforma.filter;

import java.time.LocalDateTime;
import java.util.UUID;

public final class HttpLoggingFilter implements EntityFilter<UUID> {

    private UUID id;
    private String httpMethodEquals;
    /**
     * An Integer, so null can mean no status criterion; a primitive would default to 0, which
     * could not be told apart from an unset value.
     */
    private Integer statusCodeEquals;
    /**
     * The Is, IsNot, After and Before fields are independent, so any combination may be set, and
     * nothing here checks that After comes before Before.
     */
    private LocalDateTime requestDateTimeIs;
    private LocalDateTime requestDateTimeIsNot;
    private LocalDateTime requestDateTimeAfter;
    private LocalDateTime requestDateTimeBefore;
    private String cadastradoPorEquals;
    private String requestUrlContains;
    private String apiClassNameContains;
    private String apiMethodNameContains;

    /**
     * Every criterion starts null.
     */
    public HttpLoggingFilter() {
    }

    /**
     * Sets only the id; every other criterion stays null.
     */
    public HttpLoggingFilter(UUID id) {
        this.id = id;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    public String getHttpMethodEquals() {
        return httpMethodEquals;
    }

    public void setHttpMethodEquals(String httpMethodEquals) {
        this.httpMethodEquals = httpMethodEquals;
    }

    public Integer getStatusCodeEquals() {
        return statusCodeEquals;
    }

    public void setStatusCodeEquals(Integer statusCodeEquals) {
        this.statusCodeEquals = statusCodeEquals;
    }

    public LocalDateTime getRequestDateTimeIs() {
        return requestDateTimeIs;
    }

    public void setRequestDateTimeIs(LocalDateTime requestDateTimeIs) {
        this.requestDateTimeIs = requestDateTimeIs;
    }

    public LocalDateTime getRequestDateTimeIsNot() {
        return requestDateTimeIsNot;
    }

    public void setRequestDateTimeIsNot(LocalDateTime requestDateTimeIsNot) {
        this.requestDateTimeIsNot = requestDateTimeIsNot;
    }

    public LocalDateTime getRequestDateTimeBefore() {
        return requestDateTimeBefore;
    }

    public void setRequestDateTimeBefore(LocalDateTime requestDateTimeBefore) {
        this.requestDateTimeBefore = requestDateTimeBefore;
    }

    public LocalDateTime getRequestDateTimeAfter() {
        return requestDateTimeAfter;
    }

    public void setRequestDateTimeAfter(LocalDateTime requestDateTimeAfter) {
        this.requestDateTimeAfter = requestDateTimeAfter;
    }

    public String getCadastradoPorEquals() {
        return cadastradoPorEquals;
    }

    public void setCadastradoPorEquals(String cadastradoPorEquals) {
        this.cadastradoPorEquals = cadastradoPorEquals;
    }

    public String getRequestUrlContains() {
        return requestUrlContains;
    }

    public void setRequestUrlContains(String requestUrlContains) {
        this.requestUrlContains = requestUrlContains;
    }

    public String getApiClassNameContains() {
        return apiClassNameContains;
    }

    public void setApiClassNameContains(String apiClassNameContains) {
        this.apiClassNameContains = apiClassNameContains;
    }

    public String getApiMethodNameContains() {
        return apiMethodNameContains;
    }

    public void setApiMethodNameContains(String apiMethodNameContains) {
        this.apiMethodNameContains = apiMethodNameContains;
    }

    /**
     * Defined as the negation of isBlankApiMethodNameContains, so the two always disagree; each of
     * the other string criteria below repeats this pair.
     */
    public boolean isNotBlankApiMethodNameContains() {
        return !isBlankApiMethodNameContains();
    }

    /**
     * Treats null, empty and whitespace-only text alike through String.isBlank: for example "  "
     * counts as blank, while " GET " does not.
     */
    public boolean isBlankApiMethodNameContains() {
        return apiMethodNameContains == null || apiMethodNameContains.isBlank();
    }

    public boolean isNotBlankApiClassNameContains() {
        return !isBlankApiClassNameContains();
    }

    public boolean isBlankApiClassNameContains() {
        return apiClassNameContains == null || apiClassNameContains.isBlank();
    }

    public boolean isNotBlankCadastradoPorEquals() {
        return !isBlankCadastradoPorEquals();
    }

    public boolean isBlankCadastradoPorEquals() {
        return cadastradoPorEquals == null || cadastradoPorEquals.isBlank();
    }

    public boolean isNotBlankHttpMethodEquals() {
        return !isBlankHttpMethodEquals();
    }

    public boolean isBlankHttpMethodEquals() {
        return httpMethodEquals == null || httpMethodEquals.isBlank();
    }

    public boolean isNotBlankRequestUrlContains() {
        return !isBlankRequestUrlContains();
    }

    public boolean isBlankRequestUrlContains() {
        return requestUrlContains == null || requestUrlContains.isBlank();
    }

    /**
     * Wraps the string criteria in single quotes so leading or trailing spaces stay visible, while
     * the id, status code and dates are printed bare; requestDateTimeBefore is listed ahead of
     * requestDateTimeAfter.
     */
    @Override
    public String toString() {
        return "HttpLoggingFilter{" +
                "id=" + id +
                ", httpMethodEquals='" + httpMethodEquals + '\'' +
                ", statusCodeEquals=" + statusCodeEquals +
                ", requestDateTimeIs=" + requestDateTimeIs +
                ", requestDateTimeIsNot=" + requestDateTimeIsNot +
                ", requestDateTimeBefore=" + requestDateTimeBefore +
                ", requestDateTimeAfter=" + requestDateTimeAfter +
                ", cadastradoPorEquals='" + cadastradoPorEquals + '\'' +
                ", requestUrlContains='" + requestUrlContains + '\'' +
                ", apiClassNameContains='" + apiClassNameContains + '\'' +
                ", apiMethodNameContains='" + apiMethodNameContains + '\'' +
                '}';
    }

}
