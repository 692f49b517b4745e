/*
 * Pairs a resource URL with a mime type string and turns that string into a MimeType constant on
 * request; the raw string is stored unchanged and only parseMimeType interprets it.
 */
package pl.syvelia.paymentsmobile.dotpay.model.Json;

import pl.syvelia.paymentsmobile.dotpay.Enums.MimeType;

public class InstructionResource{
    private String url ;
    private String mimetype ;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    /**
     * A null or empty mimetype falls back to APPLICATION_PDF; otherwise the whole string must
     * match case-insensitively, so "TEXT/HTML" gives TEXT_HTML while "text/html; charset=utf-8"
     * throws IllegalArgumentException.
     */
    public MimeType parseMimeType(){
        if ((mimetype != null && mimetype.isEmpty()) || mimetype == null)
            return MimeType.APPLICATION_PDF;

        if (mimetype.equalsIgnoreCase("application/pdf"))
            return MimeType.APPLICATION_PDF;
        else if (mimetype.equalsIgnoreCase("text/html"))
            return MimeType.TEXT_HTML;
        else if (mimetype.equalsIgnoreCase("tel"))
            return MimeType.TEL;
        else
            throw new IllegalArgumentException("State string has invalid value");
    }


    @Override
    public String toString() {
        return "InstructionResource{" +
                "url='" + url + '\'' +
                ", mimetype='" + mimetype + '\'' +
                '}';
    }
}
