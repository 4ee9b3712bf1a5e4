/*
 * Carries one product file record as a mutable bean: ids and sequence number, descriptive and
 * ordering text, file name, size and preview name, readability notes, the fog, fry and smog
 * fields, evaluation links, and lock details. Every accessor stores or returns its field
 * unchanged, with no checks or conversions. Numeric fields use Integer and BigDecimal rather than
 * primitives, so each can be null when never set; only the locked flag is a primitive, and it
 * starts as false.
 */
package gov.sollanex.rtips;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**Product File ( POJO ) class<P>
 * This class contains methods for fetching data for a ProductFile.
 */

public class ProductFile
{    
    /**
     * Stored as a BigDecimal, so the exact decimal value the caller sets comes back with its scale
     * unchanged; it may be null.
     */
    private BigDecimal average;
    private Integer id;
    private Integer media_type_id;
    /**
     * Kept as an Integer in whatever unit the caller uses; it tops out at Integer.MAX_VALUE,
     * 2147483647, so larger values will not fit.
     */
    private Integer file_size;
    private Integer seq_num;
    private Integer source_id;
    private Integer since_evaluation_id;
    private String barcode;
    private String description;
    private String display_flag;
    private String distrib_to_aspen;
    private String electronic_originals;
    private String file_name;
    /**
     * fog, fry and smog are kept as strings rather than numbers, so they are stored exactly as
     * given, and any parsing is left to the caller.
     */
    private String fog;
    private String fry;
    /**
     * lock_username and lock_time are set independently; nothing here requires one when the other
     * is present or compares the time with the current clock.
     */
    private String lock_username;
    private String name;
    private String notes;
    private String ordering_info;
    private String preview_file_name;
    private String readability_notes;
    private String readability_scratch_notes;
    private String since_evaluation_notes;
    private String smog;
    private Timestamp lock_time;

    /**
     * Separate from lock_username and lock_time: setLocked changes only this flag, and the lock
     * fields never change it, so whoever fills the bean must keep them consistent.
     */
    private boolean locked;
    
    /**
     * Exposed through isLocked, the boolean getter form, so bean introspection sees a read-write
     * property named locked.
     */
    public void setLocked(boolean locked) { this.locked = locked; };
    public boolean isLocked() { return this.locked; };
    
    public BigDecimal getAverage() { return average; };
    /**
     * Getter names keep the fields' underscores, so bean introspection yields property names such
     * as display_flag, file_name and seq_num rather than camel case.
     */
    public String getBarcode() { return barcode; };
    public String getDescription() { return description; };
    public String getDisplay_flag() { return display_flag; };
    public String getDistrib_to_aspen() { return distrib_to_aspen; };
    public String getElectronic_originals() { return electronic_originals; };
    public String getFile_name() { return file_name; };
    public Integer getFile_size() { return file_size; };
    public String getFog() { return fog; };
    public String getFry() { return fry; };
    public Integer getId() { return id; };
    public Timestamp getLock_time() { return lock_time; };
    public String getLock_username() { return lock_username; };
    public Integer getMedia_type_id() { return media_type_id; };
    public String getName() { return name; };
    public String getNotes() { return notes; };
    public String getOrdering_info() { return ordering_info; };
    public String getPreview_file_name() { return preview_file_name; };
    public String getReadability_notes() { return readability_notes; };
    public String getReadability_scratch_notes() { return readability_scratch_notes; };
    public Integer getSeq_num() { return seq_num; };
    public Integer getSince_evaluation_id() { return since_evaluation_id; };
    public String getSince_evaluation_notes() { return since_evaluation_notes; };
    public String getSmog() { return smog; };
    public Integer getSource_id() { return source_id; };
    
    public void setAverage(BigDecimal average) { this.average = average; };
    public void setBarcode(String barcode) { this.barcode = barcode; };
    public void setDescription(String description) { this.description = description; };
    public void setDisplay_flag(String display_flag) { this.display_flag = display_flag; };
    public void setDistrib_to_aspen(String distrib_to_aspen) { this.distrib_to_aspen = distrib_to_aspen; };
    public void setElectronic_originals(String electronic_originals) { this.electronic_originals = electronic_originals; };
    public void setFile_name(String file_name) { this.file_name = file_name; };
    public void setFile_size(Integer file_size) { this.file_size = file_size; };
    public void setFog(String fog) { this.fog = fog; };
    public void setFry(String fry) { this.fry = fry; };
    public void setId(Integer id) { this.id = id; };
    public void setLock_time(Timestamp lock_time) { this.lock_time = lock_time; };
    public void setLock_username(String lock_username) { this.lock_username = lock_username; };
    public void setMedia_type_id(Integer media_type_id) { this.media_type_id = media_type_id; };
    public void setName(String name) { this.name = name; };
    public void setNotes(String notes) { this.notes = notes; };
    public void setOrdering_info(String ordering_info) { this.ordering_info = ordering_info; };
    public void setPreview_file_name(String preview_file_name) { this.preview_file_name = preview_file_name; };
    public void setReadability_notes(String readability_notes) { this.readability_notes = readability_notes; };
    public void setReadability_scratch_notes(String readability_scratch_notes) { this.readability_scratch_notes = readability_scratch_notes; };
    public void setSeq_num(Integer seq_num) { this.seq_num = seq_num; };
    public void setSince_evaluation_id(Integer since_evaluation_id) { this.since_evaluation_id = since_evaluation_id; };
    public void setSince_evaluation_notes(String since_evaluation_notes) { this.since_evaluation_notes = since_evaluation_notes; };
    public void setSmog(String smog) { this.smog = smog; };
    public void setSource_id(Integer source_id) { this.source_id = source_id; };
}
