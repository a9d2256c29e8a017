/*
 * Fieldless payload type; Lombok-generated equals makes any two instances equal.
 */
package com.linecorp.lineblog.network.response.data;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class AgreeTermData {
}
