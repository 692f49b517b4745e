package pl.syvelia.paymentsmobile.dotpay.model.Json;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

/**
 * One input of a Form. required is the text "true" or "false", max_len a whole number as text,
 * regex must match the whole value. The JSON key of defaultValue is "default".
 */
public class Field {

    /**
     * How the field is shown: "check" is a checkbox, "select" a list of choices, anything else
     * text input.
     */
    public enum Type {
        Check,
        Select,
        Text
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long dbId;

    /**
     * The owning row of Form's fields collection.
     */
    @DatabaseField(foreign = true)
    private Form form;

    @DatabaseField private String name;
    @DatabaseField private String label;
    @DatabaseField private String type;
    @DatabaseField private String regex;
    @DatabaseField private String required;
    @DatabaseField private String max_len;
    @SerializedName("default")
    @DatabaseField private String defaultValue;
    @DatabaseField private String description_html;
    @DatabaseField private String description_text;

    /**
     * Not stored. Empty unless the server lists choices.
     */
    private List<Choice> choices = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public Type getParsedType() {
        if ("check".equalsIgnoreCase(type)) {
            return Type.Check;
        } else if ("select".equalsIgnoreCase(type)) {
            return Type.Select;
        }
        return Type.Text;
    }

    public String getRegex() {
        return regex;
    }

    public String getRequired() {
        return required;
    }

    public String getMax_len() {
        return max_len;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDescription_html() {
        return description_html;
    }

    public String getDescription_text() {
        return description_text;
    }

    public List<Choice> getChoices() {
        return choices;
    }

    @Override
    public String toString() {
        // Leaves out form, whose toString prints its fields.
        return "Field{" +
                "name='" + name + '\'' +
                ", label='" + label + '\'' +
                ", type='" + type + '\'' +
                ", regex='" + regex + '\'' +
                ", required='" + required + '\'' +
                ", max_len='" + max_len + '\'' +
                ", defaultValue='" + defaultValue + '\'' +
                ", choices=" + choices +
                '}';
    }
}
