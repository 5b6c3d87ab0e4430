package tordalor.httpservice;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Immutable descriptor of a web server; two descriptors with the same name and port are equal,
 * so a new one can unregister the one registered before.
 */
public class DefaultWebServerDescriptor implements IWebServerDescriptor
{
    private final String itsName;
    private final int itsPort;

    public DefaultWebServerDescriptor(String aName, int aPort)
    {
        itsName = aName;
        itsPort = aPort;
    }

    @Override
    public String getName() {return itsName;}

    @Override
    public int getPort() {return itsPort;}

    @Override
    public int hashCode()
    {
        // The reflection hash uses every non-static, non-transient field, so any field added later
        // also changes the hash and equality.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj)
    {
        // This compares the same fields as hashCode: equal name and equal port make two
        // descriptors equal.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}
