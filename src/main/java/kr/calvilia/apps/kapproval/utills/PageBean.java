/*
 * Wraps one page of results for JSON output: the page's own link, an optional link to the next
 * page, the offset, the requested size, the total and whether it is the last page. A caller starts
 * with from, passing the page request and the page returned for it. It then calls setLinks with
 * the base URL to fill in the links, and finally build with a function that converts each item to
 * the type to serialize.
 */
package kr.calvilia.apps.kapproval.utills;

import com.atlassian.jira.util.Page;
import com.atlassian.jira.util.PageRequest;

import java.net.URI;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriBuilder;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * Jackson 1 finds properties through the public getters, so the JSON field names follow the
 * getters; for example getIsLast becomes isLast.
 */
@JsonAutoDetect
public class PageBean<T>
{
    private final URI self;
    private final URI nextPage;
    private final int maxResults;
    private final long startAt;
    private final Long total;
    private final Boolean isLast;
    private final List<T> values;

    public PageBean(final URI self, final URI nextPage, final int maxResults, final long startAt, final Long total, final Boolean isLast, final List<T> values)
    {
        this.self = self;
        this.nextPage = nextPage;
        this.maxResults = maxResults;
        this.startAt = startAt;
        this.total = total;
        this.isLast = isLast;
        this.values = values;
    }

    public URI getSelf()
    {
        return this.self;
    }

    public URI getNextPage()
    {
        return this.nextPage;
    }

    public int getMaxResults()
    {
        return this.maxResults;
    }

    public long getStartAt()
    {
        return this.startAt;
    }

    public Long getTotal()
    {
        return this.total;
    }

    public Boolean getIsLast()
    {
        return this.isLast;
    }

    public List<T> getValues()
    {
        return this.values;
    }

    public static <T> Builder<T> from(final PageRequest request, final Page<T> response)
    {
        return new Builder<T>(request, response);
    }

    public static final class Builder<T>
    {
        private final int maxResults;
        private final long startAt;
        private final Long total;
        private final List<T> values;
        private Boolean isLastPage;
        private URI self;
        private URI nextPage;

        /**
         * maxResults comes from the request's limit, while startAt, total, values and the
         * last-page flag come from the response.
         */
        public Builder(final PageRequest request, final Page<T> response)
        {
            this.maxResults = request.getLimit();
            this.startAt = response.getStart();
            this.total = response.getTotal();
            this.values = response.getValues();
            this.isLastPage = response.isLast();
        }

        /**
         * Must run before build, or self and nextPage stay null. replaceQueryParam overwrites any
         * startAt and maxResults already present in the given URL.
         */
        public Builder<T> setLinks(final String self, final int limit)
        {
            this.self = UriBuilder.fromUri(self).replaceQueryParam("startAt", this.startAt).replaceQueryParam("maxResults", limit).build(new Object[0]);
            if (!this.isLastPage)
            {
                // The next offset moves on by the items actually returned, not by limit: startAt
                // 40 with 15 values and limit 20 gives startAt=55&maxResults=20.
                this.nextPage = UriBuilder.fromUri(self).replaceQueryParam("startAt", this.startAt + this.values.size()).replaceQueryParam("maxResults", limit).build(new Object[0]);
            }
            return this;
        }

        public <E> PageBean<E> build(final Function<T, E> toBeanFunction)
        {
            // Maps every value eagerly and in order into a new list; the other fields pass into
            // the new bean unchanged.
            final List<E> beans = this.values.stream().map(toBeanFunction).collect(Collectors.toList());
            return new PageBean<E>(this.self, this.nextPage, this.maxResults, this.startAt, this.total, this.isLastPage, beans);
        }
    }
}
