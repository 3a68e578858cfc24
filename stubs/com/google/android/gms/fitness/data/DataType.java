// Stand-in for Google Play services' DataType (play-services-fitness): a kind of Fit data and its fields.
package com.google.android.gms.fitness.data;

public final class DataType {
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", Field.FIELD_WEIGHT);

    private final String name;
    private final Field[] fields;

    private DataType(String name, Field... fields) {
        this.name = name;
        this.fields = fields;
    }

    Field[] getFields() {
        return fields;
    }
}
