/*
 * Wraps one shared Jackson ObjectMapper to read JSON trees, check their top-level shape, select
 * nodes by JSON path and convert nodes to typed objects. Checked Jackson exceptions are rethrown
 * unchecked: parse errors become RuntimeJsonParseException and other I/O errors become
 * UncheckedIOException, so callers need no throws clauses.
 */
package agi.foundation.compatibility;

import agi.foundation.TypeLiteral;

import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nebhale.jsonpath.JsonPath;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;

public final class JsonHelper
{
    /**
     * One mapper serves every method and is never reconfigured here, which is what lets a
     * configured ObjectMapper be shared across threads.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    private static JsonNode readNode(String jsonString)
    {
        try
        {
            return mapper.readTree(jsonString);
        }
        catch (JsonParseException ex)
        {
            // JsonParseException is itself an IOException, so it is caught first to keep its own
            // wrapper type.
            throw new RuntimeJsonParseException(ex);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    private static <T> JsonNode readNode(JsonParser parser)
    {
        try
        {
            return mapper.readTree(parser);
        }
        catch (JsonParseException ex)
        {
            throw new RuntimeJsonParseException(ex);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    private static ObjectNode ensureObject(JsonNode node, JsonLocation location)
    {
        // Both a null node and any non-object node fail as a parse error at the given location.
        if (node == null || !node.isObject())
        {
            throw new RuntimeJsonParseException(new JsonParseException("JSON is not an object.", location));
        }

        return (ObjectNode) node;
    }

    private static ArrayNode ensureArray(JsonNode node, JsonLocation location)
    {
        if (node == null || !node.isArray())
        {
            throw new RuntimeJsonParseException(new JsonParseException("JSON is not an array.", location));
        }

        return (ArrayNode) node;
    }

    public static ObjectNode parseObject(String jsonString)
    {
        return ensureObject(readNode(jsonString), new JsonLocation(null, jsonString.length(), 1, 1));
    }

    public static ArrayNode parseArray(String jsonString)
    {
        return ensureArray(readNode(jsonString), new JsonLocation(null, jsonString.length(), 1, 1));
    }

    public static ObjectNode loadObject(JsonParser parser)
    {
        // The parser's token location after reading is used, so the error points into the source
        // being parsed.
        return ensureObject(readNode(parser), parser.getTokenLocation());
    }

    public static ArrayNode loadArray(JsonParser parser)
    {
        return ensureArray(readNode(parser), parser.getTokenLocation());
    }

    public static JsonNode selectToken(JsonNode node, String path)
    {
        return selectToken(node, path, false);
    }

    public static JsonNode selectToken(JsonNode node, String path, boolean throwIfMissing)
    {
        // A null result is returned as is, unless throwIfMissing turns it into an unchecked
        // mapping error.
        JsonNode result = JsonPath.<JsonNode> read(path, node, new TypeReference<JsonNode>() {});

        if (throwIfMissing && result == null)
        {
            throw new RuntimeJsonProcessingException(new JsonMappingException("Specified path not found."));
        }

        return result;
    }

    public static <T> T toObject(TypeLiteral<T> typeLiteral, JsonNode node)
    {
        // The anonymous TypeReference overrides getType to hand Jackson the full type from the
        // TypeLiteral, so generic targets such as a list type keep their type arguments.
        return mapper.convertValue(node, new TypeReference<T>()
        {
            @Override
            public Type getType()
            {
                return typeLiteral.getType();
            }
        });
    }

    public static JsonParser createParser(Reader reader)
    {
        try
        {
            return mapper.getFactory().createParser(reader);
        }
        catch (JsonParseException ex)
        {
            throw new RuntimeJsonParseException(ex);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }
}
