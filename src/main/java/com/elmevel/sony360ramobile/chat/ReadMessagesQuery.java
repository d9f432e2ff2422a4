/*
 * Describes a GraphQL query that fetches one page of a show's chat messages, plus the types that
 * carry its inputs and decode its answer. A caller supplies a required show id, an optional page
 * size and an optional continuation token; Variables keeps all three and writes them next to the
 * operation text. The response passes through three mappers in turn: Data.Mapper reads the
 * readMessages object, ReadMessages.Mapper reads its items list and nextToken, and Item.Mapper
 * reads each message by position in Item.$responseFields. The nextToken a page returns has the
 * same type as the $nextToken input, so it can seed a new query for the following page. Every
 * result type is immutable and caches its toString and hashCode.
 */
package com.elmevel.sony360ramobile.chat;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.elmevel.sony360ramobile.chat.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ReadMessagesQuery implements Query<ReadMessagesQuery.Data, ReadMessagesQuery.Data, ReadMessagesQuery.Variables> {
  /**
   * Operation text; only $showId is required (String!), while $limit and $nextToken may be left
   * null, and the field names under items must match Item.$responseFields.
   */
  public static final String OPERATION_DEFINITION = "query ReadMessages($showId: String!, $limit: Int, $nextToken: String) {\n"
      + "  readMessages(showId: $showId, limit: $limit, nextToken: $nextToken) {\n"
      + "    __typename\n"
      + "    items {\n"
      + "      __typename\n"
      + "      id\n"
      + "      username\n"
      + "      profile\n"
      + "      content\n"
      + "      showId\n"
      + "      timestamp\n"
      + "    }\n"
      + "    nextToken\n"
      + "  }\n"
      + "}";

  /**
   * Sent unchanged; the query uses no fragments.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * Reported by name(); matches the operation name "ReadMessages" in the operation text.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ReadMessages";
    }
  };

  private final ReadMessagesQuery.Variables variables;

  /**
   * Only showId is checked; limit and nextToken may be null, e.g. a first request with no token.
   */
  public ReadMessagesQuery(@Nonnull String showId, @Nullable Integer limit, @Nullable String nextToken) {
    Utils.checkNotNull(showId, "showId == null");
    variables = new ReadMessagesQuery.Variables(showId, limit, nextToken);
  }

  @Override
  public String operationId() {
    // A fixed identifier string for this query; it does not depend on the variables passed.
    return "b4548f401099049f6680f51623b7581da8920d01135e5b124fa31e6aab156225";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public ReadMessagesQuery.Variables variables() {
    return variables;
  }

  @Override
  public ReadMessagesQuery.Data wrapData(ReadMessagesQuery.Data data) {
    return data;
  }

  @Override
  public ResponseFieldMapper<ReadMessagesQuery.Data> responseFieldMapper() {
    // A new Data.Mapper per call, carrying its own ReadMessages.Mapper and, through it, an
    // Item.Mapper.
    return new ReadMessagesQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Setters may be called in any order and repeated, last value wins; only a missing showId is
   * rejected, and only when build() runs.
   */
  public static final class Builder {
    @Nonnull
    private String showId;

    @Nullable
    private Integer limit;

    @Nullable
    private String nextToken;

    Builder() {
    }

    public Builder showId(@Nonnull String showId) {
      this.showId = showId;
      return this;
    }

    public Builder limit(@Nullable Integer limit) {
      this.limit = limit;
      return this;
    }

    public Builder nextToken(@Nullable String nextToken) {
      this.nextToken = nextToken;
      return this;
    }

    public ReadMessagesQuery build() {
      Utils.checkNotNull(showId, "showId == null");
      return new ReadMessagesQuery(showId, limit, nextToken);
    }
  }

  /**
   * Stores each input both as a field, used by the marshaller, and in valueMap by name; valueMap
   * is transient, so Java serialization leaves it out.
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String showId;

    @Nullable
    private final Integer limit;

    @Nullable
    private final String nextToken;

    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String showId, @Nullable Integer limit, @Nullable String nextToken) {
      this.showId = showId;
      this.limit = limit;
      this.nextToken = nextToken;
      // All three keys are put even when limit or nextToken is null, so valueMap always holds
      // three entries, some possibly mapped to null.
      this.valueMap.put("showId", showId);
      this.valueMap.put("limit", limit);
      this.valueMap.put("nextToken", nextToken);
    }

    @Nonnull
    public String showId() {
      return showId;
    }

    @Nullable
    public Integer limit() {
      return limit;
    }

    @Nullable
    public String nextToken() {
      return nextToken;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Unmodifiable view; the backing map is filled once in the constructor and never changed
      // afterwards.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Names written here must match the $showId, $limit and $nextToken variables declared in
          // the operation text.
          writer.writeString("showId", showId);
          writer.writeInt("limit", limit);
          writer.writeString("nextToken", nextToken);
        }
      };
    }
  }

  /**
   * Top-level result; readMessages is nullable, so a consumer must handle a response with no page
   * at all.
   */
  public static class Data implements Operation.Data {
    /**
     * The single top-level field; its argument map binds each of showId, limit and nextToken to
     * the variable of the same name, and the true flag makes the field optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("readMessages", "readMessages", new UnmodifiableMapBuilder<String, Object>(3)
        .put("showId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "showId")
        .build())
        .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "limit")
        .build())
        .put("nextToken", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "nextToken")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final ReadMessages readMessages;

    /**
     * Lazily built by toString(); volatile so the cached string published by one thread is visible
     * to others.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Needed beside $hashCode because a computed hash of zero must still count as computed.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ReadMessages readMessages) {
      this.readMessages = readMessages;
    }

    @Nullable
    public ReadMessages readMessages() {
      return this.readMessages;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A missing page is written as a null object rather than marshalled.
          writer.writeObject($responseFields[0], readMessages != null ? readMessages.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Because every field is final, the cached text stays correct for the object's lifetime.
      if ($toString == null) {
        $toString = "Data{"
          + "readMessages=" + readMessages
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof ReadMessagesQuery.Data) {
        ReadMessagesQuery.Data that = (ReadMessagesQuery.Data) o;
        // Two Data with no page compare equal; otherwise equality is delegated to
        // ReadMessages.equals.
        return ((this.readMessages == null) ? (that.readMessages == null) : this.readMessages.equals(that.readMessages));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked example: a null page gives h = 1 * 1000003 XOR 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (readMessages == null) ? 0 : readMessages.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ReadMessagesQuery.Data> {
      final ReadMessages.Mapper readMessagesFieldMapper = new ReadMessages.Mapper();

      @Override
      public ReadMessagesQuery.Data map(ResponseReader reader) {
        // Reads the readMessages object and hands its body to the field mapper held by this
        // Data.Mapper.
        final ReadMessages readMessages = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ReadMessages>() {
          @Override
          public ReadMessages read(ResponseReader reader) {
            return readMessagesFieldMapper.map(reader);
          }
        });
        return new ReadMessagesQuery.Data(readMessages);
      }
    }
  }

  /**
   * One page of results: the message list and the token for the next page, both nullable.
   */
  public static class ReadMessages {
    /**
     * Index order (0 __typename, 1 items, 2 nextToken) is what marshaller() and Mapper rely on;
     * items is declared a list whose elements are read by Item.Mapper.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("items", "items", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nextToken", "nextToken", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final List<Item> items;

    /**
     * Same type as the $nextToken input, so a non-null value can be passed to a new
     * ReadMessagesQuery to ask for the following page.
     */
    @Nullable
    final String nextToken;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public ReadMessages(@Nonnull String __typename, @Nullable List<Item> items, @Nullable String nextToken) {
      // A null __typename fails here; a null items list or token is stored as null, not replaced
      // by an empty list.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.items = items;
      this.nextToken = nextToken;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public List<Item> items() {
      return this.items;
    }

    @Nullable
    public String nextToken() {
      return this.nextToken;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Each list element is cast to Item and written through that Item's own marshaller, so
          // the list may only hold Item instances.
          writer.writeList($responseFields[1], items, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Item) value).marshaller());
            }
          });
          writer.writeString($responseFields[2], nextToken);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "ReadMessages{"
          + "__typename=" + __typename + ", "
          + "items=" + items + ", "
          + "nextToken=" + nextToken
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof ReadMessagesQuery.ReadMessages) {
        ReadMessagesQuery.ReadMessages that = (ReadMessagesQuery.ReadMessages) o;
        // Lists are compared with List.equals, so equal pages need the same items in the same
        // order.
        return this.__typename.equals(that.__typename)
          && ((this.items == null) ? (that.items == null) : this.items.equals(that.items))
          && ((this.nextToken == null) ? (that.nextToken == null) : this.nextToken.equals(that.nextToken));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Three fields are folded in order, each by a multiply by 1000003 and an XOR; the second
      // multiply already wraps the 32-bit int, and a null list or token contributes 0.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (items == null) ? 0 : items.hashCode();
        h *= 1000003;
        h ^= (nextToken == null) ? 0 : nextToken.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ReadMessagesQuery.ReadMessages> {
      final Item.Mapper itemFieldMapper = new Item.Mapper();

      @Override
      public ReadMessagesQuery.ReadMessages map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Each list element gets its own object reader, which delegates to the single Item.Mapper
        // shared across the list; a null or missing items field yields null rather than an empty
        // list.
        final List<Item> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item>() {
          @Override
          public Item read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Item>() {
              @Override
              public Item read(ResponseReader reader) {
                return itemFieldMapper.map(reader);
              }
            });
          }
        });
        // Read after items, matching the index order in $responseFields.
        final String nextToken = reader.readString($responseFields[2]);
        return new ReadMessagesQuery.ReadMessages(__typename, items, nextToken);
      }
    }
  }

  /**
   * One message in a page; it carries the same fields, in the same order, as the message type
   * pushed by the subscription, with only __typename required.
   */
  public static class Item {
    /**
     * Positions 0 to 6 are fixed by marshaller() and Mapper; id uses the ID custom type and
     * timestamp is a 32-bit Int.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, true, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("username", "username", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("profile", "profile", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("content", "content", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("showId", "showId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("timestamp", "timestamp", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final String id;

    @Nullable
    final String username;

    @Nullable
    final String profile;

    @Nullable
    final String content;

    @Nullable
    final String showId;

    @Nullable
    final Integer timestamp;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Item(@Nonnull String __typename, @Nullable String id, @Nullable String username,
                               @Nullable String profile, @Nullable String content, @Nullable String showId,
                               @Nullable Integer timestamp) {
      // Only __typename is enforced; a message with all other fields null is still a valid Item.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = id;
      this.username = username;
      this.profile = profile;
      this.content = content;
      this.showId = showId;
      this.timestamp = timestamp;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public String id() {
      return this.id;
    }

    @Nullable
    public String username() {
      return this.username;
    }

    @Nullable
    public String profile() {
      return this.profile;
    }

    @Nullable
    public String content() {
      return this.content;
    }

    @Nullable
    public String showId() {
      return this.showId;
    }

    @Nullable
    public Integer timestamp() {
      return this.timestamp;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The cast to CustomTypeField is required by writeCustom and holds because index 1 was
          // created with forCustomType.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], username);
          writer.writeString($responseFields[3], profile);
          writer.writeString($responseFields[4], content);
          writer.writeString($responseFields[5], showId);
          writer.writeInt($responseFields[6], timestamp);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Item{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "username=" + username + ", "
          + "profile=" + profile + ", "
          + "content=" + content + ", "
          + "showId=" + showId + ", "
          + "timestamp=" + timestamp
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof ReadMessagesQuery.Item) {
        ReadMessagesQuery.Item that = (ReadMessagesQuery.Item) o;
        // Every field takes part, so two Items with the same id but different content are not
        // equal.
        return this.__typename.equals(that.__typename)
          && ((this.id == null) ? (that.id == null) : this.id.equals(that.id))
          && ((this.username == null) ? (that.username == null) : this.username.equals(that.username))
          && ((this.profile == null) ? (that.profile == null) : this.profile.equals(that.profile))
          && ((this.content == null) ? (that.content == null) : this.content.equals(that.content))
          && ((this.showId == null) ? (that.showId == null) : this.showId.equals(that.showId))
          && ((this.timestamp == null) ? (that.timestamp == null) : this.timestamp.equals(that.timestamp));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Seven fields are folded in declaration order; changing the order of these steps changes
      // every hash value, though equality is unaffected.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (id == null) ? 0 : id.hashCode();
        h *= 1000003;
        h ^= (username == null) ? 0 : username.hashCode();
        h *= 1000003;
        h ^= (profile == null) ? 0 : profile.hashCode();
        h *= 1000003;
        h ^= (content == null) ? 0 : content.hashCode();
        h *= 1000003;
        h ^= (showId == null) ? 0 : showId.hashCode();
        h *= 1000003;
        h ^= (timestamp == null) ? 0 : timestamp.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ReadMessagesQuery.Item> {
      @Override
      public ReadMessagesQuery.Item map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The ID custom type value is taken as a String, the type the id field is declared with.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String username = reader.readString($responseFields[2]);
        final String profile = reader.readString($responseFields[3]);
        final String content = reader.readString($responseFields[4]);
        final String showId = reader.readString($responseFields[5]);
        // A timestamp outside the 32-bit Int range cannot be held in this Integer.
        final Integer timestamp = reader.readInt($responseFields[6]);
        return new ReadMessagesQuery.Item(__typename, id, username, profile, content, showId, timestamp);
      }
    }
  }
}
