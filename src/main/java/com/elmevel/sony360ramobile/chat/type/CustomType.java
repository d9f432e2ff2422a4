package com.elmevel.sony360ramobile.chat.type;

import com.apollographql.apollo.api.ScalarType;

/**
 * The schema's custom scalars, as the generated operations read them.
 */
public enum CustomType implements ScalarType {
    /**
     * The GraphQL ID scalar, which the generated operations carry as a plain String.
     */
    ID {
        @Override
        public String typeName() {
            return "ID";
        }

        @Override
        public Class javaType() {
            return String.class;
        }
    }
}
