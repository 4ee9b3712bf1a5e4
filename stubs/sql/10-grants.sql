-- Part of the PostgreSQL stand-in for the Oracle database dccps: the procedures of MDSWeb_pkg,
-- pmaweb_pkg and PubWeb_Pkg (grants, maps, publications) on plain tables in public. The tables
-- carry an mds_ prefix to keep clear of the program-administration tables.
-- Rules the callers leave open:
-- * Intranet flag, in every procedure that takes it: 'Y'/'y' = the caller is on the intranet and
--   every grant counts; 'N', 'n' or NULL (not given) = the public site, which leaves out the grants
--   marked intranet_only. Procedures without the flag count every grant.
-- * A grant count counts grant records (appl_id); dollars are their sum (NULL when there are none).
-- * State and country abbreviations compare upper-cased; a county is its 5-digit state+county FIPS code.

create table mds_divisions (id integer primary key, name text, abbreviation text);
create table mds_programs (id integer primary key, division_id integer, name text, abbreviation text);
create table mds_branches (id integer primary key, program_id integer, name text, abbreviation text);
create table mds_states (abbreviation text primary key, name text, fips_code text);
create table mds_counties (state_fips text, county_fips text, name text, primary key (state_fips, county_fips));
create table mds_countries (code text primary key, name text);
create table mds_ext_orgs (id integer primary key, name text, state text, county_fips text,
  cong_district integer, country_code text);
create table mds_grants (appl_id integer primary key, full_grant_num text, appl_type_code text,
  activity_code text, admin_phs_org_code text, serial_num integer, fy integer, project_title text,
  abstract_text text, last_name text, first_name text, mi_name text, status_code text, dollars integer,
  project_period_start_date date, project_period_end_date date, division_id integer,
  program_id integer, branch_id integer, ext_org_id integer, intranet_only boolean not null default false);
create table mds_publications (pmid bigint, title text, admin_phs_org_code text, serial_num integer,
  primary key (pmid, admin_phs_org_code, serial_num));

-- A grant record with its organization's place, as the lists and maps read it.
create view mds_grant_rows as
  select g.*, o.name as org_name, o.state, s.name as state_name, s.fips_code || o.county_fips as county,
    c.name as county_name, o.cong_district, o.country_code, n.name as country_name,
    case when g.abstract_text <> '' then 'Y' else 'N' end as abstract_exists_code
  from mds_grants g left join mds_ext_orgs o on o.id = g.ext_org_id
    left join mds_states s on s.abbreviation = o.state
    left join mds_counties c on c.state_fips = s.fips_code and c.county_fips = o.county_fips
    left join mds_countries n on n.code = o.country_code;

-- The rows of a year (NULL: every year) and division, of the program and branch when set, that the
-- intranet flag lets through.
create function mds_grants_for(p_fy integer, p_division text, p_program text, p_branch text,
  p_intranet text) returns setof mds_grant_rows language sql stable as $$
  select * from mds_grant_rows where (p_fy is null or fy = p_fy) and division_id = p_division::integer
    and (p_program is null or program_id = p_program::integer)
    and (p_branch is null or branch_id = p_branch::integer)
    and (not intranet_only or upper(coalesce(p_intranet, 'N')) = 'Y') $$;

-- MDSWeb_pkg
create function mdsweb_pkg.getfyhistory(p_division_id integer, p_start_fy integer, p_end_fy integer,
  p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select y.fy, count(g.appl_id) as grant_count, sum(g.dollars) as dollars
    from generate_series(p_start_fy, p_end_fy) y(fy)
    left join mds_grants g on g.fy = y.fy and g.division_id = p_division_id group by y.fy order by y.fy;
end $$;

create function mdsweb_pkg.getprogfyhistory(p_prog_id integer, p_start_fy integer, p_end_fy integer,
  p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select y.fy, count(g.appl_id) as grant_count, sum(g.dollars) as dollars
    from generate_series(p_start_fy, p_end_fy) y(fy)
    left join mds_grants g on g.fy = y.fy and g.program_id = p_prog_id group by y.fy order by y.fy;
end $$;

create function mdsweb_pkg.getdivisiongranttotal(p_division_id integer, p_fy integer,
  p_count out integer, p_dollars out integer) language sql as $$
  select count(*)::integer, sum(dollars)::integer from mds_grants where division_id = $1 and fy = $2 $$;

create function mdsweb_pkg.getprogramgranttotal(p_program_id integer, p_fy integer,
  p_count out integer, p_dollars out integer) language sql as $$
  select count(*)::integer, sum(dollars)::integer from mds_grants where program_id = $1 and fy = $2 $$;

create function mdsweb_pkg.getprogramtotals(p_fy integer, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select p.id, p.name as program_name, p.abbreviation, count(*) as grant_count,
      sum(g.dollars) as dollars
    from mds_grants g join mds_programs p on p.id = g.program_id where g.fy = p_fy
    group by p.id order by p.id;
end $$;

create function mdsweb_pkg.getbranchtotals(p_fy integer, p_program_id integer, p_cur out refcursor)
  language plpgsql as $$ begin
  open p_cur for select b.id, b.name as branch_name, b.abbreviation, count(*) as grant_count,
      sum(g.dollars) as dollars
    from mds_grants g join mds_branches b on b.id = g.branch_id
    where g.fy = p_fy and g.program_id = p_program_id group by b.id order by b.id;
end $$;

create function mdsweb_pkg.getmechanismtotals(p_fy integer, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select activity_code, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants where fy = p_fy group by activity_code order by activity_code;
end $$;

create function mdsweb_pkg.getprogrammechanismtotals(p_fy integer, p_prog_id integer, p_cur out refcursor)
  language plpgsql as $$ begin
  open p_cur for select activity_code, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants where fy = p_fy and program_id = p_prog_id group by activity_code order by activity_code;
end $$;

create function mdsweb_pkg.getdivisioninfo(p_id integer, p_name out text, p_abbreviation out text)
  language sql as $$ select name, abbreviation from mds_divisions where id = $1 $$;

create function mdsweb_pkg.getproginfo(p_id integer, p_name out text, p_abbreviation out text)
  language sql as $$ select name, abbreviation from mds_programs where id = $1 $$;

create function mdsweb_pkg.getbranchinfo(p_id integer, p_name out text, p_abbreviation out text)
  language sql as $$ select name, abbreviation from mds_branches where id = $1 $$;

create function mdsweb_pkg.getexternalorgname(p_id integer) returns text language sql as $$
  select name from mds_ext_orgs where id = $1 $$;

create function mdsweb_pkg.getstatename(p_abbr text) returns text language sql as $$
  select name from mds_states where abbreviation = upper($1) $$;

create function mdsweb_pkg.getstatefipscode(p_abbr text) returns text language sql as $$
  select fips_code from mds_states where abbreviation = upper($1) $$;

create function mdsweb_pkg.getcountryname(p_code text) returns text language sql as $$
  select name from mds_countries where code = upper($1) $$;

create function mdsweb_pkg.getcountyname(p_state_fips text, p_county_fips text) returns text
  language sql as $$ select name from mds_counties where state_fips = $1 and county_fips = $2 $$;

-- p_community_code: the Java always sends NULL, so it filters nothing.
create function mdsweb_pkg.getgrantlistfull(p_fin_year integer, p_activity_code text,
  p_project_status text, p_community_code text, p_other_org_id integer, p_postal_abbreviation text,
  p_county text, p_cd_district_number text, p_intranet_flag text, p_division text, p_program text,
  p_branch text, p_countrycode text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select appl_id, full_grant_num, admin_phs_org_code, serial_num, project_title,
      abstract_exists_code, last_name, first_name, mi_name, org_name
    from mds_grants_for(p_fin_year, p_division, p_program, p_branch, p_intranet_flag)
    where (p_activity_code is null or activity_code = p_activity_code)
      and (p_project_status is null or status_code = p_project_status)
      and (p_other_org_id is null or ext_org_id = p_other_org_id)
      and (p_postal_abbreviation is null or state = upper(p_postal_abbreviation))
      and (p_county is null or county = p_county)
      and (p_cd_district_number is null or cong_district = p_cd_district_number::integer)
      and (p_countrycode is null or country_code = upper(p_countrycode))
    order by full_grant_num, appl_id;
end $$;

-- The records of the grant (its PHS org code and serial number) in that year.
create function mdsweb_pkg.getgrantrolledupdollars(p_full_grant_num text, p_serial_num integer,
  p_fy integer, p_intranet text) returns text language sql as $$
  select sum(dollars)::text from mds_grants where serial_num = p_serial_num and fy = p_fy
    and admin_phs_org_code in (select admin_phs_org_code from mds_grants where full_grant_num = p_full_grant_num)
    and (not intranet_only or upper(coalesce(p_intranet, 'N')) = 'Y') $$;

create function mdsweb_pkg.getstatetotals(p_fy integer, p_division text, p_program text, p_branch text,
  p_intranet text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select state as code, state_name as name, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants_for(p_fy, p_division, p_program, p_branch, p_intranet)
    where state is not null group by 1, 2 order by 1;
end $$;

create function mdsweb_pkg.getcountytotals(p_fy integer, p_division text, p_program text, p_branch text,
  p_state text, p_intranet text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select county as code, county_name as name, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants_for(p_fy, p_division, p_program, p_branch, p_intranet)
    where state = upper(p_state) and county is not null group by 1, 2 order by 1;
end $$;

create function mdsweb_pkg.getorgtotalsforstate(p_fy integer, p_division text, p_program text,
  p_branch text, p_state text, p_intranet text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select ext_org_id as code, org_name as name, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants_for(p_fy, p_division, p_program, p_branch, p_intranet)
    where state = upper(p_state) group by 1, 2 order by 2, 1;
end $$;

create function mdsweb_pkg.getcongressionaldistricttotals(p_fy integer, p_division text, p_program text,
  p_branch text, p_state text, p_intranet text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select cong_district as code, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants_for(p_fy, p_division, p_program, p_branch, p_intranet)
    where state = upper(p_state) and cong_district is not null group by 1 order by 1;
end $$;

create function mdsweb_pkg.getcountrytotals(p_fy integer, p_division text, p_program text, p_branch text,
  p_intranet text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select country_code as code, country_name as name, count(*) as grant_count,
      sum(dollars) as dollars
    from mds_grants_for(p_fy, p_division, p_program, p_branch, p_intranet)
    where country_code is not null group by 1, 2 order by 1;
end $$;

create function mdsweb_pkg.getorgtotalsforcountry(p_fy integer, p_division text, p_program text,
  p_branch text, p_country text, p_intranet text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select ext_org_id as code, org_name as name, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants_for(p_fy, p_division, p_program, p_branch, p_intranet)
    where country_code = upper(p_country) group by 1, 2 order by 2, 1;
end $$;

create function mdsweb_pkg.getprogramsfordivision(p_division_id text, p_cur out refcursor)
  language plpgsql as $$ begin
  open p_cur for select id, name as program_name, abbreviation from mds_programs
    where division_id = p_division_id::integer order by id;
end $$;

create function mdsweb_pkg.getbranchesforprogram(p_program_id text, p_cur out refcursor)
  language plpgsql as $$ begin
  open p_cur for select id, name as branch_name, abbreviation from mds_branches
    where program_id = p_program_id::integer order by id;
end $$;

-- pmaweb_pkg
create function pmaweb_pkg.getabstract(p_appl_id integer, p_full_grant_num out text, p_last_name out text,
  p_first_name out text, p_mi_name out text, p_project_title out text, p_abstract out text)
  language sql as $$
  select full_grant_num, last_name, first_name, mi_name, project_title, abstract_text
  from mds_grants where appl_id = $1 $$;

-- p_where is the caller's condition (without WHERE) on the columns of mds_grant_rows, NULL for all;
-- p_start_rec counts from 1, records in appl_id order.
create function pmaweb_pkg.getgrantlist(p_where text, p_start_rec integer, p_rec_count integer,
  p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for execute 'select appl_id, full_grant_num, appl_type_code, activity_code,
      admin_phs_org_code, serial_num, fy, project_title, abstract_exists_code, last_name, first_name,
      mi_name, org_name, project_period_start_date, project_period_end_date
    from mds_grant_rows where ' || coalesce(p_where, 'true') || ' order by appl_id offset $1 limit $2'
    using greatest(p_start_rec - 1, 0), p_rec_count;
end $$;

-- PubWeb_Pkg (the Java binds the serial number with setLong)
create function pubweb_pkg.getgrantpublications(p_phs_org_code text, p_serial_num bigint,
  p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select pmid, title from mds_publications
    where admin_phs_org_code = p_phs_org_code and serial_num = p_serial_num order by pmid;
end $$;
