/*
 * Declares an empty wrapper shape whose XML element name is ShareItem, in the service's API
 * namespace; it holds no fields.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@XmlName("ShareItem")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class ShareItem
{
}
